/*
 * Stand-in server: the baby diary. Each entry is a record of "baby_diaries" (id,
 * child_id, school_id, teacher_id, typediary, message, timediary in epoch ms). Seeded entries
 * carry "days_ago" and "time" (HH:mm) instead of timediary, so that they fall on days relative to
 * the day the store is read; their timediary is worked out when they are answered.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

public class BabyDiary implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("getbabydiary", request -> StandInServer.ok(entries(server, request.get("child_id"))));
        server.route("addbabydiary", request -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", server.newId());
            for (String key : new String[]{"child_id", "school_id", "teacher_id", "message"}) {
                entry.addProperty(key, request.get(key));
            }
            entry.addProperty("typediary", request.get("type"));
            entry.addProperty("timediary", Long.parseLong(request.get("time")));
            server.table("baby_diaries").add(entry);
            return StandInServer.ok(entry.get("id").getAsString());
        });
        server.route("deletebabydiary", request -> {
            JsonObject entry = server.first("baby_diaries", "id", request.get("diary_id"));
            if (entry == null) {
                return StandInServer.fail("No such entry");
            }
            server.table("baby_diaries").remove(entry);
            return StandInServer.ok(entries(server, entry.get("child_id").getAsString()));
        });
    }

    /** The child's entries as parent.pogo.BabyDiary. */
    private static JsonArray entries(StandInServer server, String childId) {
        JsonArray list = new JsonArray();
        List<JsonObject> found = server.where("baby_diaries", "child_id", childId);
        for (JsonObject entry : found) {
            JsonObject row = new JsonObject();
            row.add("id", entry.get("id"));
            row.addProperty("timediary", time(entry));
            row.add("typediary", entry.get("typediary"));
            row.add("message", entry.get("message"));
            list.add(row);
        }
        return list;
    }

    /** The entry's time in epoch ms, also for seeded entries (days_ago, time). */
    public static long time(JsonObject entry) {
        if (entry.has("timediary")) {
            return entry.get("timediary").getAsLong();
        }
        String[] time = entry.get("time").getAsString().split(":");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -entry.get("days_ago").getAsInt());
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
