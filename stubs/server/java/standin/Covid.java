/*
 * Stand-in server: COVID screening. One "screenings" record per child and day holds the
 * parent's answers and comment and the teacher's last temperature. A child may be measured again
 * once an hour has passed since the last reading. The statuses are JSON booleans, as the callers
 * read them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Covid implements StandInServer.Feature {

    private static final long HOUR = 60 * 60 * 1000;

    @Override
    public void register(StandInServer server) {
        server.route("getScreeningFields", request -> {
            JsonObject fields = server.first("screening_fields", "school_id", request.get("school_id"));
            return fields == null ? failed("No questions") : StandInServer.answer(true, fields);
        });
        server.route("setScreeningData", request -> {
            if (server.first("children", "child_id", request.get("child_id")) == null) {
                return failed("need logout");
            }
            JsonArray answers = new JsonArray();
            for (int i = 1; i <= 15; i++) {
                if (!request.get("answer" + i).isEmpty()) {
                    answers.add(request.get("answer" + i));
                }
            }
            JsonObject today = today(server, request.get("child_id"));
            today.add("answers", answers);
            today.addProperty("comment", request.get("notes"));
            today.addProperty("teacher_name", request.get("teacher_name"));
            return StandInServer.answer(true, "saved");
        });
        server.route("getScreeningData", request -> {
            JsonObject today = find(server, request.get("child_id"), StandInServer.today());
            if (today == null) {
                return StandInServer.answer(true, "");
            }
            JsonArray result = new JsonArray();
            result.add(today);
            return StandInServer.answer(true, result);
        });
        server.route("setScreeningTemperatureTeacher", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null || !mayMeasure(server, child)) {
                return failed("Not now");
            }
            Date now = new Date();
            JsonObject today = today(server, request.get("child_id"));
            today.addProperty("last_temperature", request.get("temperature"));
            today.addProperty("last_timestamp", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(now));
            today.addProperty("measured", now.getTime());
            today.addProperty("teacher_id", request.get("teacher_id"));
            return StandInServer.answer(true, "saved");
        });
    }

    /** Adds to childListCall's rows the last temperature of each child and whether one may be taken now. */
    public static JsonArray withTemperatures(StandInServer server, JsonArray rows) {
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            JsonObject last = last(server, row.get("child_id").getAsString());
            row.addProperty("set_temperature", mayMeasure(server, row));
            if (last != null) {
                row.add("last_temperature", last.get("last_temperature"));
                row.add("last_timestamp", last.get("last_timestamp"));
            }
        }
        return rows;
    }

    private static boolean mayMeasure(StandInServer server, JsonObject child) {
        JsonObject last = last(server, child.get("child_id").getAsString());
        return last == null || System.currentTimeMillis() - last.get("measured").getAsLong() >= HOUR;
    }

    /** The child's latest record with a temperature, or null. */
    private static JsonObject last(StandInServer server, String childId) {
        JsonObject last = null;
        for (JsonObject record : server.where("screenings", "child_id", childId)) {
            if (record.has("measured")) {
                last = record;
            }
        }
        return last;
    }

    private static JsonObject find(StandInServer server, String childId, String date) {
        for (JsonObject record : server.where("screenings", "child_id", childId)) {
            if (record.get("date").getAsString().equals(date)) {
                return record;
            }
        }
        return null;
    }

    /** Today's record for the child, made when there is none. */
    private static JsonObject today(StandInServer server, String childId) {
        JsonObject record = find(server, childId, StandInServer.today());
        if (record == null) {
            record = new JsonObject();
            record.addProperty("child_id", childId);
            record.addProperty("date", StandInServer.today());
            server.table("screenings").add(record);
        }
        return record;
    }

    private static String failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("message", message);
        return answer.toString();
    }
}
