/*
 * Stand-in server: homework, newsletters and notifications (issue 13).
 */
package standin;

public class News implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
