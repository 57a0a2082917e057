/*
 * Stand-in server: the parent and teacher homes: badges, a child's profile for the teacher.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Homes implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        // The parent home's badges: what is new for the child today, and the school's next events.
        server.route("getBadgeInfo", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null) {
                return StandInServer.fail("Child not found");
            }
            String childId = child.get("child_id").getAsString();
            String schoolId = child.get("school_id").getAsString();
            String today = StandInServer.today();
            JsonObject badges = new JsonObject();
            int diaries = 0;
            for (JsonObject diary : server.where("diaries", "child_id", childId)) {
                diaries += today.equals(diary.get("date").getAsString()) && "1".equals(diary.get("is_send").getAsString()) ? 1 : 0;
            }
            badges.addProperty("diary_count", diaries);
            int babyDiaries = 0;
            for (JsonObject entry : server.where("baby_diaries", "child_id", childId)) {
                babyDiaries += today.equals(StandInServer.day(new Date(BabyDiary.time(entry)))) ? 1 : 0;
            }
            badges.addProperty("babydiary_count", babyDiaries);
            // The teacher's messages of today (chats are dated "dd/MM/yyyy HH:mm").
            int chats = 0;
            for (JsonObject chat : server.where("chats", "child_id", childId)) {
                chats += chat.get("date").getAsString().startsWith(today)
                        && !childId.equals(chat.get("sender_id").getAsString()) ? 1 : 0;
            }
            badges.addProperty("chat_count", chats);
            int photos = 0;
            for (JsonObject photo : server.where("photos", "approve", "1")) {
                photos += today.equals(photo.get("date").getAsString())
                        && photo.get("marked_childs").getAsString().contains("," + childId + ",") ? 1 : 0;
            }
            badges.addProperty("photo_count", photos);
            // Homework is dated as the teacher's screen writes it ("17 December").
            String todayText = new SimpleDateFormat("d MMMM", Locale.US).format(new Date());
            int homework = 0;
            for (JsonObject entry : server.where("homework", "teacher_id", child.get("teacher_id").getAsString())) {
                homework += todayText.equals(entry.get("date").getAsString()) ? 1 : 0;
            }
            badges.addProperty("homework_count", homework);
            badges.addProperty("newsletter_count", server.where("newsletters", "school_id", schoolId).size());
            badges.addProperty("notification_count", server.where("notifications", "school_id", schoolId).size());
            // The school's next two events from today on.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date start = format.parse(format.format(new Date()));
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject event : server.where("events", "school_id", schoolId)) {
                if (!Schedule.eventDay(event).before(start)) {
                    next.add(event);
                }
            }
            next.sort((a, b) -> {
                int byDay = Schedule.eventDay(a).compareTo(Schedule.eventDay(b));
                return byDay != 0 ? byDay : a.get("time").getAsString().compareTo(b.get("time").getAsString());
            });
            JsonArray names = new JsonArray();
            JsonArray times = new JsonArray();
            for (JsonObject event : next.subList(0, Math.min(2, next.size()))) {
                names.add(event.get("event_name").getAsString());
                times.add(format.format(Schedule.eventDay(event)) + " " + event.get("time").getAsString());
            }
            badges.add("schedule_name", names);
            badges.add("schedule_time", times);
            return StandInServer.answer(true, badges);
        });
        // A child's full profile, for the teacher.
        server.route("getstudenprofilecall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            return child == null ? StandInServer.fail("Child not found") : StandInServer.ok(child);
        });
    }
}
