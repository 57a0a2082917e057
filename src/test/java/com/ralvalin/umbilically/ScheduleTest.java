/*
 * Tests walk the parent's schedule screen through its weekday tabs, meals, month-by-month events
 * and extra-mural activities, reading rows by position with NewsTest's row helper. Some tests move
 * the default time zone or locale before signing in, so the app builds its screens under those
 * settings. Both defaults are captured when the test instance is created and put back after each
 * test, so no test leaks them into the next. tapTab taps a weekday tab the way a user would, then
 * settles.
 */
package com.ralvalin.umbilically;

import static com.ralvalin.umbilically.NewsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Schedule, meals, events and extra-mural activities (parent). */
public class ScheduleTest extends JobTest {
    /**
     * JUnit creates a new instance for each test, so these fields hold the defaults as they were
     * before that test changed them.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreTimeZoneAndLocale() {
        // Restoring the defaults keeps a shifted Sunday zone or a French locale from leaking into
        // later tests.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void dailyTabShowsTheChosenWeekdaysRoutine() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.schedule_card);
        // Tab 1 is Monday, counting from Sunday at 0; tab 5 further down is Friday.
        tapTab(parent, 1);
        View first = row(parent, R.id.schedule_RV, 0);
        assertEquals("08:30", text(first, R.id.time_TV));
        assertEquals("Circle time", text(first, R.id.description_TV));

        tapTab(parent, 5);
        assertEquals("Show and tell", text(row(parent, R.id.schedule_RV, 0), R.id.description_TV));
        assertEquals("Free play", text(row(parent, R.id.schedule_RV, 1), R.id.description_TV));
    }

    @Test
    public void mealsTabShowsMenuAndBackArrowStopsAtWeekStart() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.schedule_card);
        click(parent, R.id.meals_TV);
        tapTab(parent, 1);
        // Row 1 of the menu is lunch, with its meal name, menu label and time.
        View lunch = row(parent, R.id.schedule_RV, 1);
        assertEquals("Pasta", text(lunch, R.id.description_TV));
        assertEquals("Lunch", text(lunch, R.id.menu_TV));
        assertEquals("12:00", text(lunch, R.id.time_TV));

        // Going back from today's week must stop at that week's Sunday.
        click(parent, R.id.previous_IV);
        Calendar sunday = Calendar.getInstance();
        // Steps back to this week's Sunday: on a Wednesday (day 4) it adds 1 - 4 = -3 days.
        sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
        // The date label sits in the same parent as the tabs and is formatted under the default
        // locale.
        assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(sunday.getTime()), text((View) parent.findViewById(R.id.tabs).getParent(), R.id.date_TV));
        assertFalse(parent.findViewById(R.id.previous_IV).isEnabled());
    }

    @Test
    public void eventsTabShowsThisAndNextMonthAndSaysWhenThereAreNone() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.schedule_card);
        click(parent, R.id.events_TV);
        Calendar day = Calendar.getInstance();
        // The seeded event falls on the 12th of the current month; its label is formatted as "EEE,
        // dd".
        day.set(Calendar.DAY_OF_MONTH, 12);
        View event = row(parent, R.id.schedule_RV, 0);
        assertEquals(new SimpleDateFormat("EEE, dd").format(day.getTime()), text(event, R.id.date_TV));
        assertEquals("Puppet show", text(event, R.id.events_TV));
        assertEquals("In the hall", text(event, R.id.notes_TV));
        assertEquals("10:00", text(event, R.id.state_time_TV));
        assertEquals("11:00", text(event, R.id.end_time_TV));
        // Exactly one event this month, so the next arrow must move to a different month's list.
        assertEquals(1, ((RecyclerView) parent.findViewById(R.id.schedule_RV)).getAdapter().getItemCount());

        // The month after this one holds the zoo trip; the month after that has none, so a toast
        // is shown and the list is hidden.
        click(parent, R.id.next_IV);
        assertEquals("Zoo trip", text(row(parent, R.id.schedule_RV, 0), R.id.events_TV));

        click(parent, R.id.next_IV);
        assertEquals("No events found", lastToast());
        assertEquals(View.GONE, parent.findViewById(R.id.schedule_RV).getVisibility());
    }

    /** The month is asked by its English name on a device in another language. */
    @Test
    public void eventsTabOnAFrenchDeviceShowsThisMonthsEvents() throws Exception {
        // Set before sign-in, so the screen is built under a French default locale.
        Locale.setDefault(Locale.FRENCH);
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.schedule_card);
        click(parent, R.id.events_TV);
        assertEquals("Puppet show", text(row(parent, R.id.schedule_RV, 0), R.id.events_TV));
    }

    @Test
    public void activitiesListBothTypesAndOpenTheirSessions() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.activities_item);
        assertEquals("Swimming", text(row(parent, R.id.mural_RV, 0), R.id.title));
        assertEquals("Chess", text(row(parent, R.id.mural_RV, 1), R.id.title));

        // Chess, in row 1, has no sessions, so opening it only shows a toast.
        row(parent, R.id.mural_RV, 1).findViewById(R.id.thumbnail).performClick();
        settle();
        assertEquals("Data not found", lastToast());

        // Back returns to the activities list before the swimming sessions are opened.
        click(parent, R.id.back);
        row(parent, R.id.mural_RV, 0).findViewById(R.id.thumbnail).performClick();
        settle();
        View session = row(parent, R.id.mural_details_RV, 0);
        assertEquals("Little swimmers", text(session, R.id.name_TV));
        assertEquals("Town pool", text(session, R.id.venue_TV));
        // The date text combines the weekday, the time and how often the session repeats.
        assertEquals("Tuesdays 15:30 weekly", text(session, R.id.date_TV));
    }

    /** On a Sunday, today's tab is the one selected first; its routine must still load. */
    @Test
    public void scheduleLoadsTodaysRoutineOnASunday() throws Exception {
        todayIsSunday();
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.schedule_card);
        // With today a Sunday, tab 0 is selected without any tap, so its routine must load on
        // first show.
        assertEquals(0, ((TabLayout) parent.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertNotNull(parent.findViewById(R.id.schedule_RV));
        assertEquals("08:30", text(row(parent, R.id.schedule_RV, 0), R.id.time_TV));
    }

    /** The Thursday tab is spelt right and shows Thursday's routine and menu, whatever today is. */
    @Test
    public void thursdayTabShowsThursdaysRoutineAndMenu() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.schedule_card);
        tapTab(parent, 4);
        assertEquals("Thursday", ((TabLayout) parent.findViewById(R.id.tabs)).getTabAt(4).getText().toString());
        assertEquals("Painting", text(row(parent, R.id.schedule_RV, 0), R.id.description_TV));

        click(parent, R.id.meals_TV);
        tapTab(parent, 4);
        assertEquals("Yoghurt", text(row(parent, R.id.schedule_RV, 0), R.id.description_TV));
    }

    /** Moves the default time zone (the app's and the stand-in's) so that today is a Sunday. */
    private static void todayIsSunday() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Days until the next Sunday in UTC: on a Thursday (day 5) it is (1 - 5 + 7) % 7 = 3, and
        // on a Sunday it is 0.
        int days = (Calendar.SUNDAY - now.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        // Adds hours that bring local time to noon on that Sunday: at 09:00 UTC that is +3 hours,
        // at 20:00 UTC -8 hours; six days is 518,400,000 ms, which still fits the int cast.
        long offset = days * DateUtils.DAY_IN_MILLIS + (12 - now.get(Calendar.HOUR_OF_DAY)) * DateUtils.HOUR_IN_MILLIS;
        // A fixed-offset zone named "Sunday" becomes the default for the app and the server alike.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Sunday"));
    }

    /** The user taps the weekday tab at this place (0 is Sunday). */
    private static void tapTab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).view.performClick();
        // Settling lets the tab's routine load before the rows are read.
        settle();
    }
}
