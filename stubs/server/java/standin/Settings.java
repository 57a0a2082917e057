/*
 * Stand-in server: settings and profiles (issue 15).
 */
package standin;

public class Settings implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
