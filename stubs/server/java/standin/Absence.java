/*
 * Stand-in server: attendance (issue 12).
 */
package standin;

public class Absence implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
