/*
 * Stand-in server: the chat between teacher and parents (issue 8).
 */
package standin;

public class Chat implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
