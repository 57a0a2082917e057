/*
 * Exercises the baby diary. Ben logs diaper, meal, nap and comment entries for Noah through the
 * entry dialogs, and a parent of child 201 reads the same days. Every check reads the day's list
 * through entries, which idles the main looper and formats each row as its time, type and any
 * visible message, newest first. The seeded data gives today two entries (an 08:45 diaper and an
 * 08:15 comment) and yesterday three, and several tests expect them. Some tests reroute
 * addbabydiary to throw, or change child 201's record before signing in.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The baby diary, logged by the teacher and read by the parent. */
public class BabyDiaryTest extends JobTest {

    /**
     * Five new entries join the two seeded ones, and all seven are listed by time, newest first.
     */
    @Test
    public void teacherLogsDiapersMealsAndNap() throws Exception {
        Activity home = openBabyDiary();

        click(home, R.id.diaper_LL);
        // A diaper saved with the dialog's defaults is listed as "Urine".
        pickTime(home, R.id.time, 7, 5);
        click(home, R.id.save);

        click(home, R.id.diaper_LL);
        // Choosing segment 1 of urine_feces_choice, segment 0 of segmented_control and the green
        // swatch gives "Diaper change. Cal - Liquid. Color - Green".
        segment(home, R.id.urine_feces_choice, 1);
        segment(home, R.id.segmented_control, 0);
        click(home, R.id.imageViewGreen);
        pickTime(home, R.id.time, 7, 10);
        click(home, R.id.save);

        click(home, R.id.food_LL);
        ((DiscreteSeekBar) home.findViewById(R.id.soft_rating)).setProgress(2);
        // Soft rating 2 shows as "Bottle: All", and the note is appended after "Notes:".
        type(home, R.id.teacher_note, "Warm milk");
        pickTime(home, R.id.time, 7, 20);
        click(home, R.id.save);

        click(home, R.id.food_LL);
        // Segment 1 switches the meal to solid, and solid rating 1 shows as "Most".
        segment(home, R.id.soft_solid_choice, 1);
        ((DiscreteSeekBar) home.findViewById(R.id.solid_rating)).setProgress(1);
        pickTime(home, R.id.time, 7, 30);
        click(home, R.id.save);

        click(home, R.id.sleep_LL);
        // A nap is listed at its start time, with the range in its message.
        pickTime(home, R.id.timeFrom, 7, 40);
        pickTime(home, R.id.timeTo, 8, 0);
        click(home, R.id.save);

        assertEquals(Arrays.asList(
                "08:45 Diaper change. Cal - Soft. Color - Brown",
                "08:15 Noah is settling in well.",
                "07:40 Nap: 07:40-08:00",
                "07:30 Meal Solid: Most",
                "07:20 Meal Bottle: All Notes: Warm milk",
                "07:10 Diaper change. Cal - Liquid. Color - Green",
                "07:05 Urine"), entries(home));
    }

    @Test
    public void teacherAddsCommentFromTemplate() throws Exception {
        Activity home = openBabyDiary();
        click(home, R.id.use_template);
        // Template 0 fills the comment with a greeting that names Noah.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        click(home, R.id.saveTeacherComment);

        assertTrue(entries(home).stream().anyMatch(entry -> entry.endsWith(" Noah had a lovely day today.")));
        // The comment is stored with the diary type "COMMENT".
        assertEquals("COMMENT", server.first("baby_diaries", "message", "Noah had a lovely day today.")
                .get("typediary").getAsString());
    }

    @Test
    public void teacherDeletesTodaysEntry() throws Exception {
        Activity home = openBabyDiary();
        // Row 1 is the 08:15 comment. Delete first asks for confirmation.
        row(home, 1).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Arrays.asList("08:45 Diaper change. Cal - Soft. Color - Brown"), entries(home));
        // server.first returns null when no row matches, so this checks that the record is gone.
        assertNull(server.first("baby_diaries", "message", "Noah is settling in well."));
        assertEquals("Diary is deleted", lastToast());
    }

    /** The diaper's row, rebound after the urine above it is deleted, shows its details. */
    @Test
    public void diaperKeepsItsDetailsAfterADelete() throws Exception {
        // The new 09:00 diaper becomes row 0 as "Urine" and is deleted. The seeded diaper below it
        // is bound again and must still show its details.
        Activity home = openBabyDiary();
        click(home, R.id.diaper_LL);
        pickTime(home, R.id.time, 9, 0);
        click(home, R.id.save);
        row(home, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Arrays.asList(
                "08:45 Diaper change. Cal - Soft. Color - Brown",
                "08:15 Noah is settling in well."), entries(home));
    }

    @Test
    public void historyShowsYesterday() throws Exception {
        Activity home = openBabyDiary();
        click(home, R.id.show_full_history);
        // The previous arrow moves the history one day back, to yesterday.
        click(home, R.id.previous_IV);

        assertEquals(Arrays.asList(
                "12:30 Nap: 12:30-14:00",
                "11:00 Meal Bottle: All Notes: Drank it all",
                "09:30 Urine"), entries(home));
    }

    @Test
    public void parentReadsTheDays() throws Exception {
        // Signs in as a parent of child 201, Noah.
        Activity home = startAsParent("201", "tom@home.example");
        click(home, R.id.diary_item);
        assertEquals(Arrays.asList(
                "08:45 Diaper change. Cal - Soft. Color - Brown",
                "08:15 Noah is settling in well."), entries(home));
        // The parent's rows hide the delete control.
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.delete).getVisibility());

        click(home, R.id.previous_IV);
        assertEquals(Arrays.asList(
                "12:30 Nap: 12:30-14:00",
                "11:00 Meal Bottle: All Notes: Drank it all",
                "09:30 Urine"), entries(home));
    }

    /** A login without a babyteacher value keeps the baby diary on the arrows too. */
    @Test
    public void parentWithoutBabyTeacherValueStepsThroughTheBabyDiary() throws Exception {
        // Removes the babyteacher field from the child's record, so the login carries no such
        // value.
        server.first("children", "child_id", "201").remove("babyteacher");
        Activity home = startAsParent("201", "tom@home.example");
        click(home, R.id.diary_item);
        click(home, R.id.previous_IV);
        assertEquals(Arrays.asList(
                "12:30 Nap: 12:30-14:00",
                "11:00 Meal Bottle: All Notes: Drank it all",
                "09:30 Urine"), entries(home));
    }

    @Test
    public void blankCommentCannotBeSaved() throws Exception {
        Activity home = openBabyDiary();
        // Blank text disables saving. Text with spaces around it is still accepted.
        type(home, R.id.baby_diary_teacher_comment, "   ");
        assertFalse(home.findViewById(R.id.saveTeacherComment).isEnabled());
        type(home, R.id.baby_diary_teacher_comment, " Slept well ");
        assertTrue(home.findViewById(R.id.saveTeacherComment).isEnabled());
    }

    /** Ben opens the baby diary of Noah, the first child of his class. */
    private Activity openBabyDiary() throws Exception {
        Activity home = startAsTeacher("ben@school.example", "babies1234");
        click(home, R.id.diaryLL);
        // Lets the class list bind, so that row 0 has a view holder to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) home.findViewById(R.id.teacher_diary_RV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        return home;
    }

    /**
     * Presses the child at `position` inside a segmented group.
     */
    private static void segment(Activity activity, int id, int position) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(position).performClick();
        settle();
    }

    /**
     * Opens the time picker behind the view with `id`, sets the time and confirms it.
     */
    private static void pickTime(Activity activity, int id, int hour, int minute) {
        click(activity, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The row at this place of the day's list (newest first), scrolled into view. */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvBabyDiary);
        // Scrolling and then idling makes sure the row is laid out. Otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row of the day's list as "time type[ message]". */
    private static List<String> entries(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> entries = new ArrayList<>();
        // The count comes from the adapter, not from the visible children, so rows off screen are
        // scrolled to one at a time.
        int count = ((RecyclerView) activity.findViewById(R.id.rvBabyDiary)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = row(activity, i);
            String entry = text(row, R.id.datetime) + " " + text(row, R.id.babytype);
            // The message is appended only when its view is visible. A plain urine row, for
            // example, reads "07:05 Urine".
            if (row.findViewById(R.id.message).getVisibility() == View.VISIBLE) {
                entry += " " + text(row, R.id.message);
            }
            entries.add(entry);
        }
        return entries;
    }

    /** An entry that the server rejects is reported as not sent. */
    @Test
    public void rejectedEntryShowsError() throws Exception {
        Activity home = openBabyDiary();
        // addbabydiary now throws for every request.
        server.route("addbabydiary", request -> { throw new Exception("rejected"); });
        click(home, R.id.diaper_LL);
        click(home, R.id.save);

        assertEquals("ERROR", lastToast());
    }

    /** A comment the server refuses with an HTTP error is not told as sent. */
    @Test
    public void commentRefusedByTheServerIsToldAsAnError() throws Exception {
        Activity home = openBabyDiary();
        server.route("addbabydiary", request -> {
            throw new IllegalStateException("refused");
        });
        type(home, R.id.baby_diary_teacher_comment, "Slept well");
        click(home, R.id.saveTeacherComment);

        assertEquals("ERROR", lastToast());
    }

    /** A parent's name with a dollar sign goes into the template as it is. */
    @Test
    public void templateKeepsADollarSignInTheParentName() throws Exception {
        // The template must keep "$mith" exactly as written.
        server.first("children", "child_id", "201").addProperty("parentname", "Tom $mith");
        Activity home = openBabyDiary();
        click(home, R.id.use_template);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

        assertEquals("Dear Tom $mith, Noah needs a change of clothes tomorrow.", text(home, R.id.baby_diary_teacher_comment));
    }
}
