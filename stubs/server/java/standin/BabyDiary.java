/*
 * Stand-in server: the baby diary (issue 7).
 */
package standin;

public class BabyDiary implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
