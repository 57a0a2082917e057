/*
 * Stand-in server: pick-up (issue 10).
 */
package standin;

public class Pickup implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
