package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.CovidFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.StudenListFragment;
import com.ralvalin.umbilically.util.Constant;

import org.junit.Test;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

/** The parent answers the day's COVID questions; the teacher records temperatures. */
public class CovidTest extends JobTest {

    /**
     * Signs in as the parent of child "101" and pushes a fresh CovidFragment. It settles so that
     * the questions are loaded and bound before any row is read.
     */
    private Activity parentCovid() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        ParentHomeActivity.addFragment(new CovidFragment(), true, "");
        settle();
        return home;
    }

    /**
     * Uses getChildAt, which counts the list's attached child views, so question means on-screen
     * row position. This only works while every question row is laid out; the first test checks
     * there are three.
     */
    private static SegmentedControl answer(Activity home, int question) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        return list.getChildAt(question).findViewById(R.id.segmented_control);
    }

    private static RecyclerView teacherList(Activity home) {
        // Opens the student list on the teacher home and waits until its server calls finish. The
        // list returned already holds the rows fetched for the teacher.
        TeacherHomeActivity.addFragment(StudenListFragment.newInstance(true), true, "");
        settle();
        return home.findViewById(R.id.RvstudentList);
    }

    /** The teacher taps the first child (Lucy Green) and saves the temperature on the sheet. */
    private static void recordTemperature(Activity home, int degrees, int tenths) {
        ((RecyclerView) home.findViewById(R.id.RvstudentList)).getChildAt(0).performClick();
        ((NumberPicker) home.findViewById(R.id.temp_main)).setValue(degrees);
        ((NumberPicker) home.findViewById(R.id.temp_sec)).setValue(tenths);
        // click settles after tapping, so the toast and the refreshed list row are in place when
        // this returns.
        click(home, R.id.save_temperature);
    }

    /**
     * The segment index is the control's child view position, and it is read back later as
     * getSelectedAbsolutePosition.
     */
    private static void tapSegment(SegmentedControl control, int segment) {
        control.getChildAt(segment).performClick();
    }

    @Test
    public void parentAnswersAndSubmitsThenFormIsLocked() throws Exception {
        Activity home = parentCovid();
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount());
        // The answers are question 0 segment 1, question 1 segment 0 and question 2 segment 1. The
        // same three positions are expected after reopening.
        tapSegment(answer(home, 0), 1);
        tapSegment(answer(home, 1), 0);
        tapSegment(answer(home, 2), 1);
        type(home, R.id.notes, "Slept well");
        click(home, R.id.save_covid);
        assertEquals("Success", lastToast());

        // Opening the fragment again reloads today's stored answers. A submitted form hides its
        // save button, keeps clickableLayout clickable and shows the earlier choices and notes.
        ParentHomeActivity.addFragment(new CovidFragment(), true, "");
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.save_covid).getVisibility());
        assertTrue(home.findViewById(R.id.clickableLayout).hasOnClickListeners());
        assertEquals(1, answer(home, 0).getSelectedAbsolutePosition());
        assertEquals(0, answer(home, 1).getSelectedAbsolutePosition());
        assertEquals(1, answer(home, 2).getSelectedAbsolutePosition());
        assertEquals("Slept well", text(home.getWindow().getDecorView(), R.id.notes));
    }

    @Test
    public void unansweredQuestionIsRefused() throws Exception {
        Activity home = parentCovid();
        tapSegment(answer(home, 0), 0);
        // Question 1 is left unanswered, so the submit is refused with a toast and nothing reaches
        // the "screenings" table.
        tapSegment(answer(home, 2), 0);
        click(home, R.id.save_covid);
        assertEquals("Please answer all questions before submitting", lastToast());
        assertEquals(0, server.table("screenings").size());
    }

    /** The sign-out answer arrives after the parent has left the screen. */
    @Test
    public void parentWhoLeftBeforeTheSignOutAnswerIsSignedOut() throws Exception {
        Activity home = parentCovid();
        // From here on, every setScreeningData call gets status false with the "need logout"
        // message instead of the normal reply.
        server.route("setScreeningData", request -> "{\"status\":false,\"message\":\"need logout\"}");
        tapSegment(answer(home, 0), 0);
        tapSegment(answer(home, 1), 0);
        tapSegment(answer(home, 2), 0);
        // performClick is used without settling, so the reply is still pending when back is
        // pressed. The settle that follows delivers it after the screen is gone.
        home.findViewById(R.id.save_covid).performClick();
        home.findViewById(R.id.back).performClick();
        settle();

        assertEquals("Something is wrong", lastToast());
        // Even though the screen has been left, the late reply must show its toast and clear
        // IS_LOGIN.
        assertFalse(App.pref.getBoolean(Constant.IS_LOGIN, false));
    }

    @Test
    public void teacherRecordsTemperatureSeenInListAndByParent() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        RecyclerView list = teacherList(home);
        // Before any reading the row shows an empty last-temperature text.
        assertEquals("", text(list.getChildAt(0), R.id.last_temperature));
        recordTemperature(home, 37, 2);
        assertEquals("Saved", lastToast());
        // The expected text is built from the stored last_timestamp, so it does not depend on the
        // test clock. For 37 and 2 the row reads "Last temperature: 37.2 at " plus that timestamp.
        JsonObject stored = server.where("screenings", "child_id", "101").get(0);
        assertEquals("Last temperature: 37.2 at " + stored.get("last_timestamp").getAsString(),
                text(list.getChildAt(0), R.id.last_temperature));

        // The parent signs in within the same test and sees the teacher's reading. The save button
        // stays visible because the parent has not answered yet.
        Activity parent = parentCovid();
        assertEquals("Temperature: 37.2", text(parent.getWindow().getDecorView(), R.id.temperature));
        assertEquals("Taken at " + stored.get("last_timestamp").getAsString(),
                text(parent.getWindow().getDecorView(), R.id.lastTimestamp));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.save_covid).getVisibility());
    }

    @Test
    public void childMeasuredWithinTheHourShowsLimit() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        teacherList(home);
        // Tapping the same child right after a reading shows the temp_limit toast instead of
        // opening the temperature sheet again.
        recordTemperature(home, 36, 8);
        ((RecyclerView) home.findViewById(R.id.RvstudentList)).getChildAt(0).performClick();
        assertEquals(home.getString(R.string.temp_limit), lastToast());
    }
}
