/*
 * Stand-in server: the sign-in endpoints (emailcheck, the emailed codes, parent and teacher
 * login, the "not listed" request), and the record shapes that other features share.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SignIn implements StandInServer.Feature {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        server.route("emailcheck", request -> {
            String email = request.get("email");
            if (server.first("teachers", "email", email) != null) {
                return StandInServer.ok("teacher");
            }
            if (!children(server, email).isEmpty()) {
                return StandInServer.ok("parent");
            }
            return StandInServer.fail("User not found");
        });
        server.route("sendCodeCall", request -> {
            List<JsonObject> children = children(server, request.get("email"));
            if (children.isEmpty()) {
                return StandInServer.fail("User not found");
            }
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            JsonObject sent = new JsonObject();
            sent.addProperty("email", request.get("email"));
            sent.addProperty("code", code);
            server.table("codes").add(sent);
            JsonArray list = childRows(children);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).getAsJsonObject().addProperty("vCode", code);
            }
            return StandInServer.ok(list);
        });
        server.route("sendCodeSecCall", request -> {
            List<JsonObject> children = children(server, request.get("email"));
            return children.isEmpty() ? StandInServer.fail("User not found") : StandInServer.ok(childRows(children));
        });
        server.route("parentLoginCall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            String email = request.get("email");
            if (child == null || (!email.isEmpty() && !children(server, email).contains(child))) {
                return StandInServer.fail("Wrong Credential");
            }
            child.addProperty("register_id", request.get("reg_id"));
            return StandInServer.ok(parentLogin(server, child, email));
        });
        server.route("teacherLoginCall", request -> {
            JsonObject teacher = server.first("teachers", "email", request.get("email"));
            if (teacher == null || !teacher.get("password").getAsString().equals(request.get("password"))) {
                return StandInServer.fail("Wrong email or password");
            }
            teacher.addProperty("register_id", request.get("reg_id"));
            return StandInServer.ok(teacher);
        });
        server.route("childListCall", request -> {
            List<JsonObject> children = server.where("children", "teacher_id", request.get("teacher_id"));
            return StandInServer.ok(Covid.withTemperatures(server, childRows(children)));
        });
        server.route("userNotListedSendEmail", request -> {
            JsonObject asked = new JsonObject();
            asked.addProperty("user_type", request.get("user_type"));
            asked.addProperty("email", request.get("email"));
            server.table("not_listed").add(asked);
            return StandInServer.ok("sent");
        });
    }

    /** The children whose parent signs in with this email. */
    public static List<JsonObject> children(StandInServer server, String email) {
        if (email.isEmpty()) {
            return new ArrayList<>();
        }
        List<JsonObject> children = server.where("children", "email", email);
        children.addAll(server.where("children", "email2", email));
        return children;
    }

    /** A child as the lists of children show it (teacher.pogo.ChildListResult). */
    public static JsonObject childRow(JsonObject child) {
        JsonObject row = new JsonObject();
        row.addProperty("id", child.get("child_id").getAsString());
        for (String key : new String[]{"child_id", "child_name", "image", "email", "email2"}) {
            row.add(key, child.get(key));
        }
        return row;
    }

    public static JsonArray childRows(List<JsonObject> children) {
        JsonArray rows = new JsonArray();
        for (JsonObject child : children) {
            rows.add(childRow(child));
        }
        return rows;
    }

    /** The parent's login result for one child (parent.pogo.ParentLoginResult). */
    public static JsonObject parentLogin(StandInServer server, JsonObject child, String email) {
        JsonObject result = child.deepCopy();
        result.addProperty("id", child.get("teacher_id").getAsString());
        result.addProperty("emaillogin", email.isEmpty() ? child.get("email").getAsString() : email);
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonObject sibling : children(server, result.get("emaillogin").getAsString())) {
            ids.add(sibling.get("child_id"));
            names.add(sibling.get("child_name"));
        }
        result.add("childId", ids);
        result.add("childName", names);
        return result;
    }
}
