/*
 * Stand-in server: schedule, meals, events and extra-mural activities.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Schedule implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("getDailySchedule", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : server.where("daily_schedule", "school_id", request.get("school_id"))) {
                if (row.get("teacher_name").getAsString().equals(request.get("teacher_name"))) {
                    rows.add(row);
                }
            }
            return StandInServer.ok(rows);
        });
        // The school's weekly menu, and the Monday of the asked date's week (weeks run Sunday to
        // Saturday, as the app's tabs do).
        server.route("getMealSchedule", request -> {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(request.get("date")));
            day.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - day.get(Calendar.DAY_OF_WEEK));
            JsonArray rows = new JsonArray();
            server.where("meals", "school_id", request.get("school_id")).forEach(rows::add);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.add("result", rows);
            answer.addProperty("startWeek", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            return answer.toString();
        });
        // Events are stored by month offset from today and day of month; the month is asked by name.
        server.route("getEventSchedule", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject event : server.where("events", "school_id", request.get("school_id"))) {
                Date date = eventDay(event);
                if (new SimpleDateFormat("MMMM", Locale.US).format(date).equals(request.get("month"))) {
                    JsonObject row = event.deepCopy();
                    row.addProperty("date", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date));
                    rows.add(row);
                }
            }
            return rows.size() == 0 ? StandInServer.fail("No events found") : StandInServer.ok(rows);
        });
        server.route("getActivityType", request -> StandInServer.ok(server.table("activity_types")));
        server.route("getMuralActivityCall", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject session : server.where("activity_sessions", "activity_id", request.get("activity_id"))) {
                if (session.get("school_id").getAsString().equals(request.get("school_id"))) {
                    rows.add(session);
                }
            }
            return rows.size() == 0 ? StandInServer.fail("Data not found") : StandInServer.ok(rows);
        });
    }

    /** An event's day: its day of the month, month_offset months from this one. */
    public static Date eventDay(JsonObject event) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.add(Calendar.MONTH, event.get("month_offset").getAsInt());
        date.set(Calendar.DAY_OF_MONTH, event.get("day").getAsInt());
        return date.getTime();
    }
}
