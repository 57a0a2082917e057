/*
 * Stand-in server: the daily diary. The school's form texts and note templates come
 * from the seed ("diary_texts", "diary_comments"); each child's diary for a date is one record of
 * "diaries" holding every key of teacher.pogo.ChildDiary, with is_send "0" for a draft and "1"
 * once sent.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class Diary implements StandInServer.Feature {

    private static final String[] ROWS = {"listened", "activities", "breakfast", "snack", "lunch"};
    private static final String[] PLACES = {"first", "second", "third", "fourth", "fifth"};

    @Override
    public void register(StandInServer server) {
        server.route("getDiaryText", request -> {
            JsonObject text = server.first("diary_texts", "school_id", request.get("school_id"));
            if (text == null) {
                return StandInServer.answer(false, "No diary for this school");
            }
            JsonObject result = text.deepCopy();
            result.remove("school_id");
            return StandInServer.answer(true, result);
        });
        server.route("getDiaryComments", request -> {
            JsonArray comments = new JsonArray();
            for (JsonObject template : server.where("diary_comments", "school_id", request.get("school_id"))) {
                JsonObject comment = new JsonObject();
                comment.add("comment", template.get("comment"));
                comments.add(comment);
            }
            return StandInServer.ok(comments);
        });
        server.route("addChildDiaryJson", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null || !child.get("teacher_id").getAsString().equals(request.get("teacher_id"))) {
                return StandInServer.answer("4", "Child not in class");
            }
            JsonObject diary = find(server, request.get("child_id"), request.get("date"));
            if (diary == null) {
                diary = new JsonObject();
                diary.addProperty("id", server.newId());
                server.table("diaries").add(diary);
            }
            for (String key : new String[]{"child_id", "school_id", "teacher_id", "date", "notes", "feeling",
                    "feeling_name", "diaper_count"}) {
                diary.addProperty(key, request.get(key));
            }
            for (String place : PLACES) {
                diary.addProperty("field_" + place, request.get("field_" + place));
                diary.addProperty("feeling_" + place, request.get("feeling_" + place));
            }
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            for (String row : ROWS) {
                JsonObject answer = body.getAsJsonObject(row);
                diary.addProperty(row, text(answer, "selected"));
                for (int i = 0; i < 3; i++) {
                    diary.addProperty(row + "_" + PLACES[i], text(answer, PLACES[i]));
                }
            }
            diary.addProperty("is_send", request.get("type").equals("1") ? "0" : "1");
            return StandInServer.ok("Diary saved");
        });
        server.route("getChildDiaryById", request -> {
            JsonArray list = new JsonArray();
            JsonObject diary = find(server, request.get("child_id"), request.get("date"));
            if (diary != null) {
                list.add(diary);
            }
            return StandInServer.ok(list);
        });
        server.route("getChildListDiary", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject child : server.where("children", "teacher_id", request.get("teacher_id"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"child_id", "child_name", "image", "parentname"}) {
                    row.add(key, child.get(key));
                }
                JsonArray diaries = new JsonArray();
                JsonObject diary = find(server, child.get("child_id").getAsString(), request.get("date"));
                if (diary != null) {
                    diaries.add(diary);
                }
                row.add("child_diary", diaries);
                rows.add(row);
            }
            return StandInServer.ok(rows);
        });
    }

    /** The child's diary of that date (dd/MM/yyyy), or null. */
    private static JsonObject find(StandInServer server, String childId, String date) {
        List<JsonObject> diaries = server.where("diaries", "child_id", childId);
        for (JsonObject diary : diaries) {
            if (diary.get("date").getAsString().equals(date)) {
                return diary;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
