/*
 * Stand-in server: schedule, meals, events and extra-mural activities (issue 14).
 */
package standin;

public class Schedule implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
