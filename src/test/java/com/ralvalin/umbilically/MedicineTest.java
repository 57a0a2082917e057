/*
 * Robolectric tests drive the parent's and the teacher's medicine screens against the server
 * object `server` that the tests both seed and query. Parent tests open MedicineFragment through
 * ParentHomeActivity.addFragment and fill the form with askForMedicine, then check the last toast,
 * the stored record from server.where and the day-grouped history RecyclerView. Teacher tests seed
 * a request through AppConfig's load interface, open TeacherMedicineFragment with
 * openTeacherMedicine, and walk from the child list to the days and then the medicine row. Several
 * tests replace a server route to force a sign-out answer, a failed request or empty lists before
 * the screen loads.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.MedicineFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherMedicineFragment;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;

import org.junit.Test;

import java.util.List;

import standin.StandInServer;

/** The parent asks the school to give a medicine; the teacher gives it. */
public class MedicineTest extends JobTest {


    @Test
    public void parentAsksForMedicineAndItHeadsTheLogNotAdministered() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        askForMedicine(home, "Ibuprofen", "Every 8 hours", "5 ml");

        assertEquals("Success", lastToast());
        // Index 1, not 0: child 101 already has one seeded request (the refused-save test expects
        // exactly 1 record), so the new request is the second record returned.
        JsonObject stored = server.where("medicines", "child_id", "101").get(1);
        assertEquals("5 ml", stored.get("dosage").getAsString());
        assertFalse(stored.get("administered").getAsBoolean());
        // Row 0 of the history list is today's group, and the seeded older day follows at row 1.
        View today = row(home.findViewById(R.id.medicine_history_RV), 0);
        assertEquals(StandInServer.today(), text(today, R.id.month));
        View medicine = row(today.findViewById(R.id.medicine_list), 0);
        assertEquals("Ibuprofen", text(medicine, R.id.name));
        assertEquals("Every 8 hours", text(medicine, R.id.time));
        assertEquals("Not administered", text(medicine, R.id.administered));
        // The seeded older request follows under its own day.
        assertEquals("03/11/2025", text(row(home.findViewById(R.id.medicine_history_RV), 1), R.id.month));
    }

    @Test
    public void savingWithoutDosageIsRefused() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        askForMedicine(home, "Ibuprofen", "Every 8 hours", "");

        // The refusal shows only as an error on the dosage field; no toast is asserted.
        assertEquals("required field", ((EditText) home.findViewById(R.id.dosage_ET)).getError().toString());
        // Still 1: only the seeded request, so nothing reached the server.
        assertEquals(1, server.where("medicines", "child_id", "101").size());
    }

    @Test
    public void parentSignedInElsewhereIsSignedOut() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        // The child is signed in again on another phone, so this login is no longer valid.
        AppConfig.getLoadInterface().parentLoginCall("101", "other-phone", "mary@home.example", "").execute();
        // This login was replaced by the parentLoginCall just above, so the save gets the
        // signed-out answer.
        askForMedicine(home, "Ibuprofen", "Every 8 hours", "5 ml");

        // Signing out clears IS_LOGIN, finishes the home activity and starts SplashActivity.
        assertEquals("Something is wrong", lastToast());
        assertFalse(App.pref.getBoolean(Constant.IS_LOGIN, false));
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
        // The refused save stored nothing, so only the seeded request remains.
        assertEquals(1, server.where("medicines", "child_id", "101").size());
    }

    /** The sign-out answer arrives after the parent has left the screen. */
    @Test
    public void parentWhoLeftBeforeTheSignOutAnswerIsSignedOut() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        // The save route is replaced so that it answers with the sign-out reply, without a second
        // login.
        server.route("addMedicineCall", request -> StandInServer.answer("2", "Signed in on another device"));
        ParentHomeActivity.addFragment(new MedicineFragment(), true, "Medicine");
        settle();
        click(home, R.id.add_medicine);
        type(home, R.id.medicine_name_ET, "Ibuprofen");
        type(home, R.id.frequency_ET, "Every 8 hours");
        type(home, R.id.dosage_ET, "5 ml");
        // There is no settle between save and back, so the back press happens before the answer is
        // handled, and that answer arrives after the medicine screen has been left.
        home.findViewById(R.id.save_medicine).performClick();
        home.findViewById(R.id.back).performClick();
        settle();

        // Even with the fragment gone, the sign-out answer still shows its toast and clears the
        // login flag.
        assertEquals("Something is wrong", lastToast());
        assertFalse(App.pref.getBoolean(Constant.IS_LOGIN, false));
    }

    @Test
    public void teacherSeesTodaysRequestAndGivesTheMedicine() throws Exception {
        // Seeds today's request for child 101 through the same API call the parent screen uses.
        AppConfig.getLoadInterface().addMedicineCall("Ibuprofen", "Every 8 hours", "5 ml", "", "101", "Anna Smith", "1", "", "parent").execute();
        Activity home = openTeacherMedicine();

        RecyclerView children = home.findViewById(R.id.teacher_diary_RV);
        // Only one child is listed: Lucy Green, who has the request.
        assertEquals(1, children.getAdapter().getItemCount());
        assertEquals("Lucy Green", text(row(children, 0), R.id.child_name_TV));
        row(children, 0).performClick();
        settle();
        // Today's requests first; "show all" adds the older days.
        RecyclerView days = home.findViewById(R.id.medicine_history_RV);
        // At first only today's group is shown; after "show all" the seeded older day makes 2.
        assertEquals(1, days.getAdapter().getItemCount());
        click(home, R.id.show_all_medicine);
        assertEquals(2, days.getAdapter().getItemCount());

        View medicine = row(row(days, 0).findViewById(R.id.medicine_list), 0);
        assertEquals("Ibuprofen", text(medicine, R.id.name));
        medicine.findViewById(R.id.give_medicine).performClick();
        settle();
        assertEquals("Parents have been notified", lastToast());
        // Filtering by medicine name leaves only the seeded Ibuprofen record, so index 0 is it.
        List<JsonObject> stored = server.where("medicines", "medicine", "Ibuprofen");
        assertTrue(stored.get(0).get("administered").getAsBoolean());
    }

    @Test
    public void parentLogShowsTheGivenMedicineAdministered() throws Exception {
        AppConfig.getLoadInterface().addMedicineCall("Ibuprofen", "Every 8 hours", "5 ml", "", "101", "Anna Smith", "1", "", "parent").execute();
        // The id is assigned when the record is stored, so it is read back before marking it
        // given.
        String id = server.where("medicines", "medicine", "Ibuprofen").get(0).get("id").getAsString();
        // Marks the request as given in the teacher's role before the parent screen opens.
        AppConfig.getLoadInterface().changeAdministered(id, "1", "", "teacher").execute();
        Activity home = startAsParent("101", "mary@home.example");
        ParentHomeActivity.addFragment(new MedicineFragment(), true, "Medicine");
        settle();

        View medicine = row(row(home.findViewById(R.id.medicine_history_RV), 0).findViewById(R.id.medicine_list), 0);
        assertEquals("Ibuprofen", text(medicine, R.id.name));
        assertEquals("Administered", text(medicine, R.id.administered));
    }

    /** Opens the parent's medicine screen and saves the form. */
    private static void askForMedicine(Activity home, String medicine, String frequency, String dosage) {
        ParentHomeActivity.addFragment(new MedicineFragment(), true, "Medicine");
        settle();
        click(home, R.id.add_medicine);
        type(home, R.id.medicine_name_ET, medicine);
        type(home, R.id.frequency_ET, frequency);
        type(home, R.id.dosage_ET, dosage);
        // The outcome is left unchecked, so callers assert the toast, a field error or the
        // sign-out.
        click(home, R.id.save_medicine);
    }

    private static View row(View list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so an
        // off-screen position fails here with a NullPointerException.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A child whose request fails on the network still lets the loading end. */
    @Test
    public void failedChildRequestStillEndsTheLoading() throws Exception {
        // The route answers null, the failed request named in the javadoc; the screen must still
        // hide progress and show the empty state.
        server.route("getMedicineCall", request -> null);
        Activity home = openTeacherMedicine();

        assertFalse(home.findViewById(R.id.progress_layout).isShown());
        assertTrue(home.findViewById(R.id.empty_state).isShown());
    }

    /** A child with no medicine at all is not listed. */
    @Test
    public void childWithNoMedicineIsNotListed() throws Exception {
        // Every child's medicine list comes back empty, so no child qualifies for the list.
        server.route("getMedicineCall", request -> StandInServer.ok(new JsonArray()));
        Activity home = openTeacherMedicine();

        assertTrue(home.findViewById(R.id.empty_state).isShown());
    }

    /** A class with no children shows the empty state. */
    @Test
    public void classWithNoChildrenShowsTheEmptyState() throws Exception {
        // The class list itself is empty, so there is no child to fetch medicine for.
        server.route("getMedicineByIdCall", request -> StandInServer.ok(new JsonArray()));
        Activity home = openTeacherMedicine();

        assertFalse(home.findViewById(R.id.progress_layout).isShown());
        assertTrue(home.findViewById(R.id.empty_state).isShown());
    }

    private Activity openTeacherMedicine() throws Exception {
        // Signs the teacher in, adds the medicine fragment and settles, so callers find the child
        // list already loaded.
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        TeacherHomeActivity.addFragment(new TeacherMedicineFragment(), true, "Medicine");
        settle();
        return home;
    }
}
