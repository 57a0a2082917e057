package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.fragment.HomeFragment;
import com.ralvalin.umbilically.teacher.adapter.DiaryRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildDiaryListItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The daily diary, filled and sent by the teacher and read by the parent. */
public class DiaryTest extends JobTest {

    @Test
    public void teacherFillsAndSendsDiary() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        // Answering all six rows fills the form, so feeling is stored as "Happy" and lunch as
        // "None".
        answer(home, "Happy", "Always", "All", "Half", "All", "None");
        click(home, R.id.plus);
        // Two taps on plus give a stored diaper_count of "2".
        click(home, R.id.plus);
        click(home, R.id.tv_add_template);
        // Picking the first template item fills the notes with the text asserted below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        click(home, R.id.save_BT);

        assertEquals(View.VISIBLE, row(home, R.id.teacher_diary_RV, 0).findViewById(R.id.diary_sent).getVisibility());
        JsonObject diary = server.first("diaries", "child_id", "101");
        assertEquals("1", diary.get("is_send").getAsString());
        assertEquals("Lucy had a lovely day today.", diary.get("notes").getAsString());
        assertEquals("2", diary.get("diaper_count").getAsString());
        assertEquals("Happy", diary.get("feeling").getAsString());
        assertEquals("None", diary.get("lunch").getAsString());
        // The diary is stored under the server's today, which is the day the form opens on.
        assertEquals(StandInServer.today(), diary.get("date").getAsString());
    }

    @Test
    public void teacherSavesDraftAndReopensIt() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 1);
        // Each "" skips its row, so rows 1 and 2 stay unanswered and rows 4 and 5 are never
        // touched. The draft is stored with is_send "0".
        answer(home, "Calm", "", "", "Half");
        click(home, R.id.save_as_draft);

        assertEquals(View.VISIBLE, row(home, R.id.teacher_diary_RV, 1).findViewById(R.id.diary_draft).getVisibility());
        assertEquals("0", server.first("diaries", "child_id", "102").get("is_send").getAsString());
        // Reopening the draft must restore row 0 and row 3 and leave row 1 unchecked.
        row(home, R.id.teacher_diary_RV, 1).performClick();
        settle();
        assertEquals("Calm", chosen(home, 0));
        assertEquals("", chosen(home, 1));
        assertEquals("Half", chosen(home, 3));
    }

    @Test
    public void teacherEditsSentDiary() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        answer(home, "Happy", "Always", "All", "Half", "All", "None");
        click(home, R.id.save_BT);
        row(home, R.id.teacher_diary_RV, 0).performClick();
        settle();

        // A sent diary reopens with its button labelled "Edit". The test taps it once before
        // changing a row and again to send the change.
        assertEquals("Edit", text(home.getWindow().getDecorView(), R.id.save_BT));
        click(home, R.id.save_BT);
        // Only row 5 is changed, so feeling stays "Happy" and is_send stays "1".
        answer(home, "", "", "", "", "", "All");
        click(home, R.id.save_BT);

        JsonObject diary = server.first("diaries", "child_id", "101");
        assertEquals("All", diary.get("lunch").getAsString());
        assertEquals("Happy", diary.get("feeling").getAsString());
        assertEquals("1", diary.get("is_send").getAsString());
    }

    @Test
    public void leavingChangedFormAsksToSave() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        answer(home, "Sad");
        click(home, R.id.back);
        // Answering no leaves the form without saving. The child's row still shows not-filled and
        // no diary is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        settle();
        assertEquals(View.VISIBLE, row(home, R.id.teacher_diary_RV, 0).findViewById(R.id.diary_not_filled).getVisibility());
        assertNull(server.first("diaries", "child_id", "101"));

        row(home, R.id.teacher_diary_RV, 1).performClick();
        settle();
        answer(home, "Calm");
        click(home, R.id.back);
        // Answering yes saves the changed form as a draft, with the new feeling stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        settle();
        assertEquals(View.VISIBLE, row(home, R.id.teacher_diary_RV, 1).findViewById(R.id.diary_draft).getVisibility());
        assertEquals("Calm", server.first("diaries", "child_id", "102").get("feeling").getAsString());
    }

    @Test
    public void sendingWithUnansweredRowIsRefused() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        // Five answers leave row 5 unanswered, and save_BT is expected to be disabled.
        // performClick still runs its listener on a disabled view, so the refusal toast is checked
        // too.
        answer(home, "Happy", "Always", "All", "Half", "All");

        assertFalse(home.findViewById(R.id.save_BT).isEnabled());
        click(home, R.id.save_BT);
        assertEquals("Please answer all questions before submitting", lastToast());
        assertNull(server.first("diaries", "child_id", "101"));
    }

    @Test
    public void parentReadsTodaysDiary() throws Exception {
        Activity teacherHome = startAsTeacher("anna@school.example", "diary1234");
        openDiary(teacherHome, 0);
        answer(teacherHome, "Happy", "Always", "All", "Half", "All", "None");
        // A single tap on plus makes the parent see a diaper value of "1".
        click(teacherHome, R.id.plus);
        type(teacherHome, R.id.teacher_notes_ET, "Lucy sang all morning.");
        click(teacherHome, R.id.save_BT);

        Activity home = startAsParent("101", "mary@home.example");
        click(home, R.id.diary_item);
        assertEquals("Happy", chosen(home, 0));
        assertEquals("None", chosen(home, 5));
        assertEquals("Lucy sang all morning.", text(home.getWindow().getDecorView(), R.id.teacher_notes_ET));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.diapper_value));

        // The previous day has no diary, yet the parent still sees all six rows with nothing
        // checked.
        click(home, R.id.previous_IV);
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("", chosen(home, 0));
        assertEquals("", chosen(home, 5));
    }

    /** The parent leaves the diary before its text arrives. */
    @Test
    public void parentLeavingBeforeTheDiaryTextArrives() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        // asked tells the test that the request reached the server. left holds the reply back
        // until back has been pressed.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        server.route("getDiaryText", request -> {
            asked.countDown();
            left.await();
            return StandInServer.answer(true, server.first("diary_texts", "school_id", "1"));
        });
        home.findViewById(R.id.diary_item).performClick();
        // The loop idles the main looper while waiting, since starting the request may need work
        // posted there.
        while (!asked.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        home.findViewById(R.id.back).performClick();
        // The reply is released only after the parent has left, and settle delivers it. The
        // container must still hold HomeFragment, so a late reply may not reopen the diary.
        left.countDown();
        settle();
        assertEquals(HomeFragment.class, ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void formFilledAgainWhileShownHasOneSetOfOptionsAndSends() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        List<ChildDiaryListItem> rows = shownRows(home);
        ((DiaryRVAdapter) ((RecyclerView) home.findViewById(R.id.list)).getAdapter()).setData(rows, false);

        RadioGroup feeling = row(home, R.id.list, 0).findViewById(R.id.radioGroup);
        assertEquals(rows.get(0).getEntries().size(), feeling.getChildCount());
        answer(home, "Happy", "Always", "All", "Half", "All", "None");
        click(home, R.id.save_BT);
        assertEquals("None", server.first("diaries", "child_id", "101").get("lunch").getAsString());
    }

    /** The form's rows as the list shows them: title and options, none chosen. */
    private static List<ChildDiaryListItem> shownRows(Activity activity) {
        // Reads the six form rows back as titles and option texts, with "" as the third
        // constructor argument.
        List<ChildDiaryListItem> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = row(activity, R.id.list, i);
            RadioGroup group = row.findViewById(R.id.radioGroup);
            List<String> options = new ArrayList<>();
            for (int j = 0; j < group.getChildCount(); j++) {
                options.add(((RadioButton) group.getChildAt(j)).getText().toString());
            }
            rows.add(new ChildDiaryListItem(text(row, R.id.title), options, ""));
        }
        return rows;
    }

    /** Opens today's diary of the child at this place of the overview. */
    private static void openDiary(Activity home, int position) {
        // diaryLL opens the teacher's diary overview, whose list position picks the child.
        click(home, R.id.diaryLL);
        row(home, R.id.teacher_diary_RV, position).performClick();
        settle();
    }

    private static View row(Activity activity, int listId, int position) {
        // Idling 100 ms lets the list bind its rows. findViewHolderForAdapterPosition is null for
        // a row that is not bound, and then the call fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the options in the form's rows, from the first; "" leaves a row as it is. */
    private static void answer(Activity activity, String... options) {
        // Argument i goes to form row i, so the first argument is always row 0.
        for (int i = 0; i < options.length; i++) {
            if (!options[i].isEmpty()) {
                choose(activity, i, options[i]);
            }
        }
    }

    /** The option checked in the form's row, or "". */
    private static String chosen(Activity activity, int position) {
        RadioGroup group = row(activity, R.id.list, position).findViewById(R.id.radioGroup);
        // When nothing is checked, getCheckedRadioButtonId is -1, findViewById finds no view and
        // "" is returned.
        RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getText().toString();
    }

    /** Picks the option with this text in the diary form's row. */
    private static void choose(Activity activity, int position, String option) {
        RadioGroup group = row(activity, R.id.list, position).findViewById(R.id.radioGroup);
        // Every button whose text matches is clicked. A text that is not in the row changes
        // nothing and raises no error.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(option)) {
                button.performClick();
            }
        }
    }

    /** A send the server refuses with an HTTP error is told, and the wait dialog goes. */
    @Test
    public void sendRefusedByTheServerIsToldAndFreesTheScreen() throws Exception {
        // The handler throws instead of returning a reply. The screen must show "Server Error" and
        // close its latest dialog.
        sendWithReply(request -> {
            throw new IllegalStateException("refused");
        });
        assertEquals("Server Error", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A send reply that is no JSON is told, and the wait dialog goes. */
    @Test
    public void unreadableSendReplyFreesTheScreen() throws Exception {
        // A plain-text reply cannot be read as JSON, and it must end the same way as a thrown
        // handler.
        sendWithReply(request -> "Saved");
        assertEquals("Server Error", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A day that cannot be loaded shows an empty diary, not today's form under its date. */
    @Test
    public void dayThatCannotBeLoadedShowsAnEmptyDiary() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        answer(home, "Happy");
        // The handler returns null for getChildDiaryById. Moving to the previous day must then
        // show the connection toast and clear row 0, which had "Happy" checked.
        server.route("getChildDiaryById", request -> null);
        click(home, R.id.previous_IV);

        assertEquals("Can't connect to server.", lastToast());
        assertEquals("", chosen(home, 0));
    }

    /** A parent's name with a dollar sign goes into the template as it is. */
    @Test
    public void templateKeepsADollarSignInTheParentName() throws Exception {
        // The stored parent name is changed before sign-in, so the teacher's list loads it. A "$"
        // has a meaning in regex replacement strings, and the expected note checks that the name
        // is inserted literally.
        server.first("children", "child_id", "101").addProperty("parentname", "Mary $mith");
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        click(home, R.id.tv_add_template);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

        assertEquals("Dear Mary $mith, Lucy needs a change of clothes tomorrow.", text(home, R.id.teacher_notes_ET));
    }

    /** Sends a fully answered diary for the first child, the server answering with this handler. */
    private void sendWithReply(StandInServer.Handler reply) throws Exception {
        // The route is set before sign-in, so the send from openDiary's form is answered by this
        // handler.
        server.route("addChildDiaryJson", reply);
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        answer(home, "Happy", "Always", "All", "Half", "All", "None");
        click(home, R.id.save_BT);
    }
}
