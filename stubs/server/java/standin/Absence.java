/*
 * Stand-in server: attendance. Absences kept per child and date, with the reason, the
 * notes, who reported them (user_type "parent" or "teacher") and the child's teacher.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Absence implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("getAbsentCall", request -> StandInServer.ok(Pickup.newestFirst(
                server.where("absences", "child_id", request.get("child_id")))));
        server.route("addAbsentCall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null) {
                return StandInServer.fail("Child not found");
            }
            // The parent sends the teacher's name in "teacher", the teacher its own id: the teacher
            // must have the child in class; the absence goes to the child's class either way.
            if (request.get("user_type").equals("parent")) {
                if (Pickup.signedInElsewhere(child, request.get("reg_id"))) {
                    return StandInServer.answer("2", "Signed in on another device");
                }
            } else if (!inClass(child, request.get("teacher"))) {
                return StandInServer.answer("4", "Person not in class");
            }
            store(server, request, child);
            return StandInServer.ok("Saved");
        });
        server.route("getAbsentById", request -> {
            JsonArray absent = new JsonArray();
            for (JsonObject absence : server.where("absences", "date", request.get("date"))) {
                if (absence.get("teacher_id").getAsString().equals(request.get("teacher_id"))) {
                    JsonObject row = new JsonObject();
                    row.add("child_id", absence.get("child_id"));
                    absent.add(row);
                }
            }
            return StandInServer.ok(absent);
        });
        server.route("addChildListAbsent", request -> {
            for (String childId : request.all("child_id[]")) {
                JsonObject child = server.first("children", "child_id", childId);
                if (child == null || !inClass(child, request.get("teacher_id"))) {
                    return StandInServer.answer("4", "Person not in class");
                }
            }
            for (String childId : request.all("child_id[]")) {
                store(server, request, server.first("children", "child_id", childId));
            }
            return StandInServer.answer("true", "Saved");
        });
    }

    private static boolean inClass(JsonObject child, String teacherId) {
        return child.get("teacher_id").getAsString().equals(teacherId);
    }

    private static void store(StandInServer server, StandInServer.Request request, JsonObject child) {
        JsonObject absence = new JsonObject();
        absence.addProperty("id", server.newId());
        absence.add("child_id", child.get("child_id"));
        absence.add("teacher_id", child.get("teacher_id"));
        absence.addProperty("date", request.get("date"));
        absence.addProperty("reason", request.get("reason"));
        absence.addProperty("parent_notes", request.get("parent_notes"));
        absence.addProperty("user_type", request.get("user_type"));
        server.table("absences").add(absence);
    }
}
