/*
 * Stand-in server: homework, newsletters and notifications.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class News implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        // Both forms: the teacher's (school_id, teacher_id) and the parent's, which adds child_id
        // and gets the homework of the child's teacher. Oldest first, as stored.
        server.route("getHomework", request -> {
            String teacherId = request.get("teacher_id");
            if (request.has("child_id")) {
                JsonObject child = server.first("children", "child_id", request.get("child_id"));
                if (child == null) {
                    return StandInServer.fail("No such child");
                }
                teacherId = child.get("teacher_id").getAsString();
            }
            return StandInServer.ok(rows(server, "homework", "teacher_id", teacherId, "school_id", request.get("school_id")));
        });
        server.route("addHomework", request -> {
            if (request.get("subject").isEmpty()) {
                return StandInServer.fail("Subject is required");
            }
            JsonObject homework = new JsonObject();
            homework.addProperty("id", server.newId());
            homework.addProperty("school_id", request.get("school_id"));
            homework.addProperty("teacher_id", request.get("teacher_id"));
            homework.addProperty("subject", request.get("subject"));
            homework.addProperty("date", request.get("date"));
            homework.addProperty("details", request.get("details"));
            server.table("homework").add(homework);
            return StandInServer.ok("added");
        });
        // Both forms give the school's newsletters.
        server.route("getNewsLetterCall", request ->
                StandInServer.ok(rows(server, "newsletters", "school_id", request.get("school_id"), null, null)));
        server.route("getDateBySchoolId", request ->
                StandInServer.ok(rows(server, "notifications", "school_id", request.get("school_id"), null, null)));
        // The teacher's notifications signal success with status "true".
        server.route("getTeacherNotifications", request -> StandInServer.answer("true",
                rows(server, "staff_notifications", "teacher_id", request.get("teacher_id"), null, null)));
    }

    /** The records whose field equals the value (and, when given, whose second field too). */
    private static JsonArray rows(StandInServer server, String table, String field, String value,
                                  String field2, String value2) {
        JsonArray rows = new JsonArray();
        for (JsonObject record : server.where(table, field, value)) {
            if (field2 == null || record.get(field2).getAsString().equals(value2)) {
                rows.add(record);
            }
        }
        return rows;
    }
}
