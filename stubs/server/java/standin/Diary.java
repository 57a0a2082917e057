/*
 * Stand-in server: the daily diary (issue 6).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Diary implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        // Written for the photo screens (issue 9), which use only the children of this list; the
        // diary issue's version, with each child's diary of the date, replaces it.
        server.route("getChildListDiary", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject child : server.where("children", "teacher_id", request.get("teacher_id"))) {
                JsonObject row = SignIn.childRow(child);
                row.add("parentname", child.get("parentname"));
                row.add("child_diary", new JsonArray());
                rows.add(row);
            }
            return StandInServer.ok(rows);
        });
    }
}
