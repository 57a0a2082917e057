/*
 * Stand-in server: settings and profiles. Each update changes the stored child or teacher and
 * answers with the whole record, shaped as its caller reads it: the parent's
 * getChildProfile/updateCall read "result" as an object and add "babyteacher" themselves,
 * updateEmail/updateNotifications/updateChildImage drop every "[" and turn "}]" into the
 * babyteacher field and "}" (so "result" is a one-record array and the only one), the teacher's
 * calls take the record of a one-record "result" array or the "result" object as it is.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class Settings implements StandInServer.Feature {

    /** The child's fields that updateCall sends under the same names. */
    private static final String[] PROFILE_FIELDS = {"child_name", "passport", "address1", "address2", "city",
            "state", "zip", "alter_address1", "alter_address2", "alter_city", "alter_state", "alter_zip",
            "doctor_name", "doctor_mob", "allergies_details", "doctor_notes", "guardian1", "guardian1_phon", "dob"};

    @Override
    public void register(StandInServer server) {
        server.route("getChildProfile", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            return child == null ? StandInServer.fail("No child") : profileAnswer(child, null);
        });
        server.route("updateCall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null) {
                return StandInServer.fail("No child");
            }
            for (String field : PROFILE_FIELDS) {
                child.addProperty(field, request.get(field));
            }
            child.addProperty("parentname", request.get("parent_name"));
            if (request.parts.containsKey("image")) {
                child.addProperty("image", server.storeImage(request.parts.get("image")));
            }
            return profileAnswer(child, "Profile updated");
        });
        server.route("updateChildImage", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null || !request.parts.containsKey("childimage")) {
                return StandInServer.fail("No child or picture");
            }
            child.addProperty("image", server.storeImage(request.parts.get("childimage")));
            return childAnswer(child, child.get("email").getAsString());
        });
        server.route("updateEmail", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            String current = request.get("current_email");
            String email = request.get("email");
            List<JsonObject> children = SignIn.children(server, current);
            if (child == null || !children.contains(child) || emailInUse(server, email)) {
                return StandInServer.fail("Current mail is already exist");
            }
            // The sign-in email is the parent's: every child signed in with it moves to the new one.
            for (JsonObject each : children) {
                each.addProperty(each.get("email").getAsString().equals(current) ? "email" : "email2", email);
            }
            return childAnswer(child, email);
        });
        server.route("updateNotifications", request -> {
            boolean teacher = request.get("user_type").equals("teacher");
            JsonObject record = teacher ? server.first("teachers", "id", request.get("id"))
                    : server.first("children", "child_id", request.get("id"));
            if (record == null) {
                return StandInServer.fail("No user");
            }
            record.addProperty("noti_status", request.get("noti_status"));
            return teacher ? StandInServer.ok(record) : childAnswer(record, record.get("email").getAsString());
        });
        server.route("updateTeacherImage", request -> {
            JsonObject teacher = server.first("teachers", "id", request.get("teacher_id"));
            if (teacher == null || !request.parts.containsKey("teacherimage")) {
                return StandInServer.fail("No teacher or picture");
            }
            teacher.addProperty("profile_image", server.storeImage(request.parts.get("teacherimage")));
            return StandInServer.ok(teacher);
        });
        server.route("updateTeacherpassword", request -> {
            JsonObject teacher = server.first("teachers", "id", request.get("teacher_id"));
            if (teacher == null || request.get("password").isEmpty()) {
                return StandInServer.fail("No teacher or password");
            }
            teacher.addProperty("password", request.get("password"));
            return StandInServer.ok(teacher);
        });
        server.route("updateTeacheremail", request -> {
            JsonObject teacher = server.first("teachers", "id", request.get("teacher_id"));
            String email = request.get("email");
            if (teacher == null || emailInUse(server, email)) {
                return StandInServer.fail("Email already exists");
            }
            teacher.addProperty("email", email);
            return StandInServer.ok(teacher);
        });
        server.route("updatebabyteacher", request -> {
            JsonObject teacher = server.first("teachers", "id", request.get("teacher_id"));
            if (teacher == null) {
                return StandInServer.fail("No teacher");
            }
            teacher.addProperty("babyDiary", request.get("baby_diary"));
            // The children's diary kind follows their teacher's mode.
            for (JsonObject child : server.where("children", "teacher_id", teacher.get("id").getAsString())) {
                child.addProperty("babyteacher", request.get("baby_diary"));
            }
            return StandInServer.ok(teacher);
        });
    }

    private static boolean emailInUse(StandInServer server, String email) {
        return email.isEmpty() || server.first("teachers", "email", email) != null
                || !SignIn.children(server, email).isEmpty();
    }

    /** The child as ParentLoginResult, without babyteacher, which the callers add. */
    private static JsonObject record(JsonObject child, String email) {
        JsonObject record = child.deepCopy();
        record.remove("babyteacher");
        record.addProperty("id", child.get("teacher_id").getAsString());
        record.addProperty("emaillogin", email);
        return record;
    }

    /**
     * {"status":"1","result":[record]}: the only array, for the callers that drop "[" and turn "}]"
     * into the babyteacher field and "}".
     */
    private static String childAnswer(JsonObject child, String email) {
        JsonArray result = new JsonArray();
        result.add(record(child, email));
        return StandInServer.ok(result);
    }

    /** {"result":{record},"status":"1"[,"message":...]}: "result" first, so it ends with "},". */
    private static String profileAnswer(JsonObject child, String message) {
        JsonObject answer = new JsonObject();
        answer.add("result", record(child, child.get("email").getAsString()));
        answer.addProperty("status", "1");
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer.toString();
    }
}
