/*
 * Stand-in server: COVID screening (issue 16).
 */
package standin;

public class Covid implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
