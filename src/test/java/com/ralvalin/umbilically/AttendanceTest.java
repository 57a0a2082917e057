/*
 * Drives the parent's absence screen and the teacher's register through the UI, then checks
 * toasts, list rows and the records in the server's tables. Each test signs in through the base
 * class, adds the fragment through the home activity's static addFragment, and settles before
 * touching any view. Some tests seed absences by calling the app's API interface with execute
 * before the screen opens. Others reroute one server call to return a sign-out status or no
 * response. Rows are located by adapter position, so only rows that have been laid out can be
 * read.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.AbsentTrackFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherAbsentTrackerFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherHomeFragment;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/** The parent reports an absence; the teacher takes the register. */
public class AttendanceTest extends JobTest {


    /**
     * The first report keeps the form's default date, which is today. The second report picks a
     * date three days later.
     */
    @Test
    public void parentReportsAbsenceForTodayAndForAPickedDate() throws Exception {
        Activity home = startAsParent("102", "tom@home.example");
        ParentHomeActivity.addFragment(new AbsentTrackFragment(), true, "Attendance");
        settle();
        click(home, R.id.add_absent_FABT);
        type(home, R.id.reason_ET, "Fever");
        click(home, R.id.save_BT);

        // In both checks, row 0 holds the report that was just saved.
        assertEquals("Success", lastToast());
        View first = row(home.findViewById(R.id.absent_history_RV), 0);
        assertEquals("Fever", text(first, R.id.reason_TV));
        assertEquals(StandInServer.today(), text(first, R.id.date_TV));

        // For example, on the 10th `later` becomes the 13th. Calendar.add carries into the next
        // month, so the 30th of a 30-day month gives the 3rd.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 3);
        click(home, R.id.add_absent_FABT);
        click(home, R.id.date_added_TV);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects, so no
        // conversion is needed.
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked date reach the form before the reason is typed.
        settle();
        type(home, R.id.reason_ET, "Dentist");
        click(home, R.id.save_BT);

        // The stored date is compared in the server's day format, not in the format the list
        // displays.
        JsonObject stored = server.first("absences", "reason", "Dentist");
        assertEquals(StandInServer.day(later.getTime()), stored.get("date").getAsString());
        assertEquals("Dentist", text(row(home.findViewById(R.id.absent_history_RV), 0), R.id.reason_TV));
    }

    @Test
    public void reportStaysOffWithBlankReason() throws Exception {
        Activity home = startAsParent("102", "tom@home.example");
        ParentHomeActivity.addFragment(new AbsentTrackFragment(), true, "Attendance");
        settle();
        click(home, R.id.add_absent_FABT);
        type(home, R.id.reason_ET, "Fever");
        // Typing text first and then blanks shows that the button turns off again, not only that
        // it starts off.
        type(home, R.id.reason_ET, "  ");

        assertFalse(home.findViewById(R.id.save_BT).isEnabled());
    }

    /** The sign-out answer arrives after the parent has left the screen. */
    @Test
    public void parentWhoLeftBeforeTheSignOutAnswerIsSignedOut() throws Exception {
        Activity home = startAsParent("102", "tom@home.example");
        // Every addAbsentCall now gets status "2" back.
        server.route("addAbsentCall", request -> StandInServer.answer("2", "Signed in on another device"));
        ParentHomeActivity.addFragment(new AbsentTrackFragment(), true, "Attendance");
        settle();
        click(home, R.id.add_absent_FABT);
        type(home, R.id.reason_ET, "Fever");
        // performClick is used directly instead of the click helper, so nothing settles between
        // saving and leaving, and the answer arrives after the screen has gone.
        home.findViewById(R.id.save_BT).performClick();
        home.findViewById(R.id.back).performClick();
        settle();

        assertEquals("Something is wrong", lastToast());
        assertFalse(App.pref.getBoolean(Constant.IS_LOGIN, false));
    }

    @Test
    public void teacherMarksTwoChildrenAbsentBesideOneReportedByTheParent() throws Exception {
        // Seeds a parent's report for child 101 today, so row 0 of the register shows as absent
        // and locked.
        AppConfig.getLoadInterface().addAbsentCall("Fever", "", "101", "Anna Smith", "1", StandInServer.today(), "", "parent").execute();
        Activity home = openRegister();
        RecyclerView register = home.findViewById(R.id.teacher_diary_RV);
        assertTrue(absentAndLocked(register, 0));
        // A checked box means present. Row 1 (child 102) has no absence yet.
        assertTrue(box(register, 1).isChecked());

        // Each click unchecks a present child, which marks that child absent. The save button
        // counts those marks.
        box(register, 1).performClick();
        box(register, 2).performClick();
        assertEquals("Save (2)", text(home, R.id.save_absent_BT));
        click(home, R.id.save_absent_BT);

        assertEquals("Success", lastToast());
        List<JsonObject> today = server.where("absences", "date", StandInServer.today());
        // The parent's record for 101 comes first, then the teacher's 102 and 103 in the order
        // they were marked.
        assertEquals(3, today.size());
        assertEquals("102", today.get(1).get("child_id").getAsString());
        assertEquals("103", today.get(2).get("child_id").getAsString());
        assertEquals("teacher", today.get(2).get("user_type").getAsString());
    }

    @Test
    public void registerShowsChildrenMarkedEarlierGreyed() throws Exception {
        // Seeds a teacher's list absence for children 102 and 103, so rows 1 and 2 open already
        // marked.
        AppConfig.getLoadInterface().addChildListAbsent("Not Present in Class without leave", "", Arrays.asList("102", "103"),
                "1", "1", StandInServer.today(), "", "teacher").execute();
        Activity home = openRegister();
        RecyclerView register = home.findViewById(R.id.teacher_diary_RV);

        assertTrue(box(register, 0).isChecked());
        assertTrue(absentAndLocked(register, 1));
        assertTrue(absentAndLocked(register, 2));
    }

    @Test
    public void childMovedToAnotherClassIsRefusedAfterTheRegisterClosed() throws Exception {
        Activity home = openRegister();
        RecyclerView register = home.findViewById(R.id.teacher_diary_RV);
        // The school moves Ella to another class while the register is open.
        server.first("children", "child_id", "103").addProperty("teacher_id", "2");
        box(register, 2).performClick();
        click(home, R.id.save_absent_BT);

        // The refused save leaves no record for 103 and returns to the teacher home fragment.
        assertEquals("Person not in class", lastToast());
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container) instanceof TeacherHomeFragment);
        assertTrue(server.where("absences", "child_id", "103").isEmpty());
    }

    @Test
    public void teacherRecordsAbsenceInChildHistoryAndParentSeesIt() throws Exception {
        Activity home = openRegister();
        // Tapping row 1 (child 102) opens that child's absence history, which uses the same ids as
        // the parent screen.
        row(home.findViewById(R.id.teacher_diary_RV), 1).performClick();
        settle();
        click(home, R.id.add_absent_FABT);
        type(home, R.id.reason_ET, "Doctor visit");
        click(home, R.id.save_BT);

        assertEquals("Success", lastToast());
        assertEquals("Doctor visit", text(row(home.findViewById(R.id.absent_history_RV), 0), R.id.reason_TV));

        // The parent of 102 signs in afterwards and sees the teacher's record at the top.
        Activity parent = startAsParent("102", "tom@home.example");
        ParentHomeActivity.addFragment(new AbsentTrackFragment(), true, "Attendance");
        settle();
        View first = row(parent.findViewById(R.id.absent_history_RV), 0);
        assertEquals("Doctor visit", text(first, R.id.reason_TV));
        assertEquals(StandInServer.today(), text(first, R.id.date_TV));
    }

    @Test
    public void marksStayAndRowsStayChangeableWhenTheRegisterScrollsAwayAndBack() throws Exception {
        // Nine more children join the class, so the register is longer than the screen.
        for (int i = 104; i <= 112; i++) {
            // deepCopy gives each new child its own object, so setting the id does not change
            // 103's record. The loop runs for 104 to 112, which is nine copies.
            JsonObject child = server.first("children", "child_id", "103").deepCopy();
            child.addProperty("child_id", String.valueOf(i));
            server.table("children").add(child);
        }
        AppConfig.getLoadInterface().addAbsentCall("Fever", "", "101", "Anna Smith", "1", StandInServer.today(), "", "parent").execute();
        Activity home = openRegister();
        RecyclerView register = home.findViewById(R.id.teacher_diary_RV);
        box(register, 1).performClick();
        box(register, 2).performClick();
        // Scrolling far down and back forces the top rows to be recycled and bound again.
        register.scrollBy(0, 10000);
        register.scrollBy(0, -10000);

        // After rebinding, the count is still 2 and row 1 stays unchecked but enabled. That is the
        // state of a mark not yet saved, not the locked state of an earlier absence.
        assertEquals("Save (2)", text(home, R.id.save_absent_BT));
        assertFalse(box(register, 1).isChecked());
        assertTrue(box(register, 1).isEnabled());
        click(home, R.id.save_absent_BT);
        assertEquals("teacher", server.first("absences", "child_id", "102").get("user_type").getAsString());
        assertEquals("teacher", server.first("absences", "child_id", "103").get("user_type").getAsString());
    }

    /**
     * Signs Anna in as a teacher and opens the register fragment.
     */
    private Activity openRegister() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        TeacherHomeActivity.addFragment(new TeacherAbsentTrackerFragment(), true, "Attendance");
        settle();
        return home;
    }

    /**
     * A locked absence is both unchecked and disabled. An unsaved mark is unchecked but still
     * enabled.
     */
    private static boolean absentAndLocked(RecyclerView register, int position) {
        return !box(register, position).isChecked() && !box(register, position).isEnabled();
    }

    private static CheckBox box(RecyclerView register, int position) {
        return row(register, position).findViewById(R.id.select_child_CB);
    }

    private static View row(View list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for a position off screen.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A register that cannot be sent is told, though the screen has already closed. */
    @Test
    public void registerThatCannotBeSentIsTold() throws Exception {
        Activity home = openRegister();
        // The save gets no response at all, which the app reports as a connection failure even
        // after its screen has closed.
        server.route("addChildListAbsent", request -> null);
        box(home.findViewById(R.id.teacher_diary_RV), 0).performClick();
        click(home, R.id.save_absent_BT);

        assertEquals("Can't connect to server.", lastToast());
    }
}
