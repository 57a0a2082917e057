/*
 * Stand-in server: the class photos. Table "photos": id, teacher_id, image (a file under
 * /assets/images/ and /assets/images/thumbnails/), date dd/MM/yyyy, marked_childs ",id,id," ("" for
 * none), approve "1" (the app has no approval step, so photos are approved as stored). Kept in the
 * order they were added, oldest first.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Photos implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("getImages", request -> {
            JsonArray photos = new JsonArray();
            for (JsonObject photo : server.where("photos", "teacher_id", request.get("teacher_id"))) {
                photos.add(photo);
            }
            return StandInServer.ok(photos);
        });
        server.route("addChildImage", request -> {
            StandInServer.Part image = request.parts.get("image");
            if (image == null) {
                return message("0", "No image");
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("id", server.newId());
            photo.addProperty("teacher_id", request.get("teacher_id"));
            photo.addProperty("image", server.storeImage(image));
            photo.addProperty("date", request.get("date"));
            photo.addProperty("marked_childs", request.get("children"));
            photo.addProperty("approve", "1");
            server.table("photos").add(photo);
            return message("1", "Photo uploaded");
        });
        server.route("deleteImages", request -> {
            List<String> ids = Arrays.asList(request.get("ids").split(","));
            int deleted = 0;
            for (Iterator<JsonElement> it = server.table("photos").iterator(); it.hasNext(); ) {
                JsonObject photo = it.next().getAsJsonObject();
                if (ids.contains(photo.get("id").getAsString())) {
                    it.remove();
                    server.files.remove("images/" + photo.get("image").getAsString());
                    server.files.remove("images/thumbnails/" + photo.get("image").getAsString());
                    deleted++;
                }
            }
            return deleted == 0 ? message("0", "No photo found") : message("1", "Photos deleted");
        });
        server.route("setChildrenOnPhoto", request -> {
            JsonObject photo = server.first("photos", "id", request.get("photo_id"));
            if (photo == null) {
                return StandInServer.fail("No photo found");
            }
            photo.addProperty("marked_childs", request.get("children"));
            return StandInServer.ok(photo);
        });
        server.route("getChildImages", request -> {
            JsonArray photos = new JsonArray();
            for (JsonObject photo : server.where("photos", "teacher_id", request.get("teacher_id"))) {
                if (photo.get("approve").getAsString().equals("1")
                        && photo.get("marked_childs").getAsString().contains("," + request.get("child_id") + ",")) {
                    photos.add(photo);
                }
            }
            return StandInServer.ok(photos);
        });
    }

    /** The photo calls' answers carry a "message" that the app shows. */
    private static String message(String status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json.toString();
    }
}
