/*
 * Stand-in server: the parent and teacher homes: badges, a child's profile for the teacher (issues 4, 5).
 */
package standin;

public class Homes implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
    }
}
