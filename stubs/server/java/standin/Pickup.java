/*
 * Stand-in server: pick-up. The people a parent names to collect the child, kept per
 * child with the day they were added and the photo's file name ("" when none). Also the helpers
 * that the medicine and attendance endpoints share.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Pickup implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("getPickupCall", request -> {
            List<JsonObject> pickups = server.where("pickups", "child_id", request.get("child_id"));
            // The callers read the first entry, so an empty history is not status "1".
            return pickups.isEmpty() ? StandInServer.fail("No pick-up found") : StandInServer.ok(newestFirst(pickups));
        });
        server.route("addPickupCall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null) {
                return StandInServer.fail("Child not found");
            }
            if (signedInElsewhere(child, request.get("reg_id"))) {
                return StandInServer.answer("2", "Signed in on another device");
            }
            JsonObject pickup = new JsonObject();
            pickup.addProperty("id", server.newId());
            pickup.addProperty("child_id", request.get("child_id"));
            pickup.addProperty("person", request.get("person"));
            pickup.addProperty("relations", request.get("relation"));
            pickup.addProperty("vehicle", request.get("vehicle"));
            pickup.addProperty("contact", request.get("contact"));
            pickup.addProperty("parent_notes", request.get("parent_notes"));
            StandInServer.Part photo = request.parts.get("photoFile");
            pickup.addProperty("image", photo == null ? "" : server.storeImage(photo));
            pickup.addProperty("date", StandInServer.today());
            server.table("pickups").add(pickup);
            return StandInServer.ok("Saved");
        });
        server.route("getPickUpByIdCall", request -> childrenWith(server, "pickups", request.get("teacher_id")));
    }

    /**
     * A parent's login ends when the child is signed in again from another device: the child's
     * register_id (set by parentLoginCall) no longer matches the reg_id the app sends.
     */
    static boolean signedInElsewhere(JsonObject child, String regId) {
        return !child.get("register_id").getAsString().equals(regId);
    }

    /** The teacher's children that have records in the table; the screen then reads each one's. */
    static String childrenWith(StandInServer server, String table, String teacherId) {
        List<JsonObject> children = server.where("children", "teacher_id", teacherId);
        children.removeIf(child -> server.first(table, "child_id", child.get("child_id").getAsString()) == null);
        return children.isEmpty() ? StandInServer.fail("No data found") : StandInServer.ok(SignIn.childRows(children));
    }

    /** The records by their dd/MM/yyyy date, newest first; of one day, the last stored first. */
    static JsonArray newestFirst(List<JsonObject> records) {
        Collections.reverse(records);
        records.sort(Comparator.comparing((JsonObject record) -> {
            String date = record.get("date").getAsString();
            return date.substring(6) + date.substring(3, 5) + date.substring(0, 2);
        }).reversed());
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
