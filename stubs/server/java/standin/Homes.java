/*
 * Stand-in server: the parent and teacher homes: badges, a child's profile for the teacher (issues 4, 5).
 */
package standin;

import com.google.gson.JsonObject;

public class Homes implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        // The child's whole record: StudentProfileActivity and TeacherHomeActivity read its keys.
        server.route("getstudenprofilecall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            return child == null ? StandInServer.fail("No child") : StandInServer.ok(child);
        });
    }
}
