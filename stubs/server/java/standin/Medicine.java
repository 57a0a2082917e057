/*
 * Stand-in server: medicine (issue 11).
 */
package standin;

public class Medicine implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
