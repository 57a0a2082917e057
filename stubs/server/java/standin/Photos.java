/*
 * Stand-in server: the class photos (issue 9).
 */
package standin;

public class Photos implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
