/*
 * Stand-in server: the chat between teacher and parents. Table "chats": one record per
 * message (child_id, teacher_id, sender_id, receiver_id, sender_type, chat_message, date,
 * email_parent), in the order they were sent.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Chat implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("insertChatCall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null || !child.get("teacher_id").getAsString().equals(request.get("teacher_id"))) {
                return StandInServer.answer("4", "not in class");
            }
            server.table("chats").add(message(child, request.get("sender_id"), request.get("receiver_id"),
                    request.get("sender_type"), request.get("message"), request.get("email_parent")));
            return StandInServer.ok("successful");
        });
        server.route("getChat", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (request.get("user_type").equals("parent")) {
                if (child == null || !SignIn.children(server, request.get("email")).contains(child)) {
                    return StandInServer.answer("2", "wrong user");
                }
            } else if (child == null || !child.get("teacher_id").getAsString().equals(request.get("teacher_id"))) {
                return StandInServer.answer("4", "wrong user");
            }
            JsonArray thread = new JsonArray();
            for (JsonObject message : server.where("chats", "child_id", child.get("child_id").getAsString())) {
                if (message.get("teacher_id").getAsString().equals(request.get("teacher_id"))) {
                    thread.add(message);
                }
            }
            return StandInServer.ok(thread);
        });
        server.route("getConversation", request -> {
            // One row per child of the teacher's class that has messages, newest conversation first.
            JsonArray rows = new JsonArray();
            JsonArray chats = server.table("chats");
            for (int i = chats.size() - 1; i >= 0; i--) {
                JsonObject message = chats.get(i).getAsJsonObject();
                if (message.get("teacher_id").getAsString().equals(request.get("teacher_id"))
                        && !hasChild(rows, message.get("child_id").getAsString())) {
                    JsonObject row = SignIn.childRow(server.first("children", "child_id", message.get("child_id").getAsString()));
                    row.add("chat_message", message.get("chat_message"));
                    rows.add(row);
                }
            }
            return rows.toString();
        });
        server.route("sendMessageToAllChilds", request -> {
            List<JsonObject> children = server.where("children", "teacher_id", request.get("teacher_id"));
            if (children.isEmpty()) {
                return StandInServer.fail("No children");
            }
            for (JsonObject child : children) {
                server.table("chats").add(message(child, request.get("teacher_id"), child.get("child_id").getAsString(),
                        "teacher", request.get("message"), ""));
            }
            return StandInServer.ok("sent");
        });
    }

    private static JsonObject message(JsonObject child, String senderId, String receiverId, String senderType,
                                      String text, String emailParent) {
        JsonObject message = new JsonObject();
        message.addProperty("child_id", child.get("child_id").getAsString());
        message.addProperty("teacher_id", child.get("teacher_id").getAsString());
        message.addProperty("sender_id", senderId);
        message.addProperty("receiver_id", receiverId);
        message.addProperty("sender_type", senderType);
        message.addProperty("chat_message", text);
        message.addProperty("date", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
        message.addProperty("email_parent", emailParent);
        return message;
    }

    private static boolean hasChild(JsonArray rows, String childId) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("child_id").getAsString().equals(childId)) {
                return true;
            }
        }
        return false;
    }
}
