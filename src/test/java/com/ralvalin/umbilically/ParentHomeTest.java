/*
 * Robolectric tests exercise the parent home: the shown child, card badges counted from server
 * records, every card's screen and the way back, switching between two children, a badge answer
 * that arrives after the activity is destroyed, and a covid push. The add helper writes raw
 * records straight into a server table, so the next home load or refresh counts them. The shown
 * helper reads whichever fragment fills R.id.container, and badge reads a card's badge text, or ""
 * when the badge is hidden.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvalin.umbilically.parent.activity.ChatActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.AbsentTrackFragment;
import com.ralvalin.umbilically.parent.fragment.CovidFragment;
import com.ralvalin.umbilically.parent.fragment.DiaryFragment;
import com.ralvalin.umbilically.parent.fragment.HomeFragment;
import com.ralvalin.umbilically.parent.fragment.HomeworkFragment;
import com.ralvalin.umbilically.parent.fragment.MedicineFragment;
import com.ralvalin.umbilically.parent.fragment.MuralActivitiesFragment;
import com.ralvalin.umbilically.parent.fragment.NewsLetterFragment;
import com.ralvalin.umbilically.parent.fragment.NotificationFragment;
import com.ralvalin.umbilically.parent.fragment.PhotoFragment;
import com.ralvalin.umbilically.parent.fragment.PickupFragment;
import com.ralvalin.umbilically.parent.fragment.ScheduleFragment;
import com.ralvalin.umbilically.parent.fragment.SettingFragment;
import com.ralvalin.umbilically.util.DataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

/** The parent home, its cards and badges, switching child, and a push opening covid. */
public class ParentHomeTest extends JobTest {


    /** Stores a record as the teacher's screens would. */
    private void add(String table, String... fieldsAndValues) {
        // Builds a record from alternating name/value arguments, e.g. add("photos", "id", "901",
        // "approve", "1") gives {"id":"901","approve":"1"}; an odd count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        JsonObject record = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        server.table(table).add(record);
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String badge(Activity activity, int card) {
        View badge = activity.findViewById(card).findViewById(R.id.card_badge);
        // A badge that is not VISIBLE reads as "", so a test can assert that there is no badge at
        // all.
        return badge.getVisibility() == View.VISIBLE ? text(badge, R.id.card_badge) : "";
    }

    @Test
    public void homeShowsTheChildAndBadgesThatGrowWithTheTeachersWork() throws Exception {
        String today = StandInServer.today();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // "0" when tomorrow is still in this month, "1" when it rolls over, e.g. from 31 January
        // to 1 February.
        String monthOffset = tomorrow.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? "0" : "1";
        add("photos", "id", "901", "teacher_id", "1", "image", "child101.jpg", "date", today, "marked_childs", ",101,", "approve", "1");
        add("events", "id", "901", "school_id", "1", "month_offset", monthOffset,
                "day", String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), "time", "10:00", "event_name", "Puppet show");
        // 100 notifications, one more than the badge shows: it reads "99+".
        for (int i = 0; i < 100; i++) {
            add("notifications", "school_id", "1", "event_name", "Note " + i, "message", "");
        }
        ParentHomeActivity home = startAsParent("101", "mary@home.example");
        assertEquals(HomeFragment.class, shown(home).getClass());
        assertEquals("Lucy Green", text(home.getWindow().getDecorView(), R.id.child_name_TV));
        // One approved photo tagged ",101," gives a photo badge of 1.
        assertEquals("1", badge(home, R.id.photos_item));
        assertEquals("", badge(home, R.id.homework_item));
        assertEquals("99+", text(home.getWindow().getDecorView(), R.id.notification_item_card_badge));
        assertEquals("Puppet show", text(home.getWindow().getDecorView(), R.id.schedule_item_first_event));

        // The second photo tags ",102,101,", which still contains 101, so the badge grows to 2.
        add("photos", "id", "902", "teacher_id", "1", "image", "child101.jpg", "date", today, "marked_childs", ",102,101,", "approve", "1");
        // The homework is dated today in "d MMMM" with US month names, e.g. "5 March".
        add("homework", "id", "901", "school_id", "1", "teacher_id", "1", "subject", "Colours",
                "date", new SimpleDateFormat("d MMMM", Locale.US).format(new Date()), "details", "Find red things");
        // Opening a card and coming back makes the home fetch its badges again, which picks up the
        // records just added.
        click(home, R.id.homework_item);
        click(home, R.id.back);
        assertEquals("2", badge(home, R.id.photos_item));
        assertEquals("1", badge(home, R.id.homework_item));
    }

    @Test
    public void eachCardOpensItsScreenAndBackReturnsHome() throws Exception {
        ParentHomeActivity home = startAsParent("101", "mary@home.example");
        // Parallel arrays with 11 entries each: cards[i] must open screens[i], so their order has
        // to match.
        int[] cards = {R.id.diary_item, R.id.photos_item, R.id.homework_item, R.id.newsletter_item,
                R.id.activities_item, R.id.setting_item, R.id.schedule_card, R.id.pickup_item, R.id.medecine_item,
                R.id.attedance_item, R.id.notification_item};
        Class<?>[] screens = {DiaryFragment.class, PhotoFragment.class, HomeworkFragment.class,
                NewsLetterFragment.class, MuralActivitiesFragment.class, SettingFragment.class, ScheduleFragment.class,
                PickupFragment.class, MedicineFragment.class, AbsentTrackFragment.class, NotificationFragment.class};
        for (int i = 0; i < cards.length; i++) {
            click(home, cards[i]);
            assertEquals(screens[i], shown(home).getClass());
            click(home, R.id.back);
            assertEquals(HomeFragment.class, shown(home).getClass());
        }
        // The chat card starts ChatActivity instead of swapping a fragment into the container.
        click(home, R.id.chat_item);
        assertEquals(ChatActivity.class.getName(), shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parentWithTwoChildrenSwitchesToTheOther() throws Exception {
        // Parent 102 has two children; Max Hill is shown first.
        ParentHomeActivity home = startAsParent("102", "tom@home.example");
        assertEquals("Max Hill", text(home.getWindow().getDecorView(), R.id.child_name_TV));
        RecyclerView children = home.findViewById(R.id.child_list_RV);
        assertEquals(2, children.getAdapter().getItemCount());
        children.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        // Choosing the other child brings up a new ParentHomeActivity, and the name is read from
        // that one.
        ParentHomeActivity other = next();
        assertEquals("Noah Hill", text(other.getWindow().getDecorView(), R.id.child_name_TV));
        // The chosen child's id, 201, is now the one that DataHolder holds.
        assertEquals("201", DataHolder.getChildId());
    }

    /** The badges, with more than 99 notifications, answer after the home has closed. */
    @Test
    public void badgesAnsweredAfterTheHomeClosed() throws Exception {
        startAsParent("101", "mary@home.example");
        CountDownLatch closed = new CountDownLatch(1);
        // The badge route blocks on the latch, so its answer cannot come before the activity below
        // is destroyed.
        server.route("getBadgeInfo", request -> {
            closed.await();
            return StandInServer.answer(true, JsonParser.parseString("{\"notification_count\":100,\"schedule_name\":[],\"schedule_time\":[]}"));
        });
        // This second home runs its lifecycle through to destroy while its badge call is still
        // blocked.
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().pause().stop().destroy().get();
        // Releasing the latch lets the badge answer, with a count of 100, arrive after destroy;
        // the test passes if handling it does not crash.
        closed.countDown();
        settle();
        assertTrue(home.isDestroyed());
    }

    @Test
    public void covidPushOpensTheScreening() throws Exception {
        startAsParent("101", "mary@home.example");
        // The push's extras select the covid screen in place of the home fragment.
        Intent push = new Intent(App.instance, ParentHomeActivity.class).putExtra("key", "covid").putExtra("message", "");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class, push).setup().get();
        settle();
        assertEquals(CovidFragment.class, shown(home).getClass());
    }
}
