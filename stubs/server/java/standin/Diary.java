/*
 * Stand-in server: the daily diary (issue 6).
 */
package standin;

public class Diary implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
