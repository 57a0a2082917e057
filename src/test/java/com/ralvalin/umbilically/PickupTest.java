/*
 * Robolectric tests drive the parent's pick-up screen and the teacher's pick-up list through their
 * views, then check the outcome against the server's stored rows and files. Each test signs in
 * with an inherited helper and opens a fragment through open or openTeacherPickup, both of which
 * settle so pending work finishes before any assertion. The tests then tap and type, and read
 * results back with row and person, which look up RecyclerView rows by adapter position.
 * server.route swaps the answer to one named call, which lets a test force a failed request, an
 * empty list or a sign-out.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.PickupFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherPickupFragment;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import standin.StandInServer;

/** The parent names who collects the child; the teacher sees today's pick-ups. */
public class PickupTest extends JobTest {


    @Test
    public void parentAddsPersonWithPhotoAndItHeadsTodaysHistory() throws Exception {
        // Child 101 belongs to this parent; the stored pick-up and the history are checked under
        // that child id.
        FragmentActivity home = startAsParent("101", "mary@home.example");
        open(new PickupFragment());
        click(home, R.id.add_pickup_FABT);
        click(home, R.id.add_photo_LL);
        // The pick-image dialog's "Gallery" asks for an image; the gallery hands back a content Uri.
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        ((ViewGroup) picker.getView()).getChildAt(1).performClick();
        // The gallery request is recorded rather than launched; its requestCode is handed back at
        // the callOnActivityResult step so the result reaches the code that asked for it.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = Files.readAllBytes(new File(StandInServer.DIR, "files/images/child102.jpg").toPath());
        // Without a registered stream, opening the picked content Uri would find no data, and the
        // photo could not be read or uploaded.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(home).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        // Settling lets the result finish processing before the check that the photo-added view is
        // shown.
        settle();
        assertTrue(home.findViewById(R.id.photo_added_LL).isShown());

        type(home, R.id.person_name_ET, "Rose Green");
        type(home, R.id.relation_ET, "Grandmother");
        type(home, R.id.vehicle_ET, "Red van");
        click(home, R.id.save_pickup_BT);

        assertEquals("Success", lastToast());
        // The stored row is found by child id; its image field is a file name relative to the
        // images directory of the server's files.
        JsonObject stored = server.first("pickups", "child_id", "101");
        assertEquals(StandInServer.today(), stored.get("date").getAsString());
        assertNotNull(server.files.get("images/" + stored.get("image").getAsString()));
        // Row 0 of the history is today's day group, and the first person inside it is the new
        // entry.
        assertEquals(StandInServer.today(), text(row(home.findViewById(R.id.pickup_history_RV), 0), R.id.month));
        View person = person(home, 0);
        assertEquals("Rose Green", text(person, R.id.person_name_TV));
        assertEquals("Grandmother", text(person, R.id.relation_TV));
        assertEquals("Red van", text(person, R.id.vehicle_TV));
    }

    @Test
    public void parentAddsPersonWithoutPhoto() throws Exception {
        Activity home = startAsParent("102", "tom@home.example");
        open(new PickupFragment());
        click(home, R.id.add_pickup_FABT);
        type(home, R.id.person_name_ET, "Ann Hill");
        type(home, R.id.relation_ET, "Neighbour");
        click(home, R.id.save_pickup_BT);

        assertEquals("Success", lastToast());
        // Index 1 is taken as the new row, stored after the seeded older pick-up for child 102.
        JsonObject stored = server.where("pickups", "child_id", "102").get(1);
        assertEquals("Ann Hill", stored.get("person").getAsString());
        assertEquals("", stored.get("image").getAsString());
        // Today's entry comes before the seeded older one.
        assertEquals("Ann Hill", text(person(home, 0), R.id.person_name_TV));
        assertEquals("Jane Hill", text(person(home, 1), R.id.person_name_TV));
    }

    @Test
    public void saveStaysOffWithoutRelation() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        open(new PickupFragment());
        click(home, R.id.add_pickup_FABT);
        type(home, R.id.person_name_ET, "Rose Green");
        // Two spaces count as no relation, so blank text keeps save disabled just as an empty
        // field would.
        type(home, R.id.relation_ET, "  ");

        assertFalse(home.findViewById(R.id.save_pickup_BT).isEnabled());
    }

    @Test
    public void parentSignedInElsewhereIsSignedOut() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        // The child is signed in again on another phone, so this login is no longer valid.
        AppConfig.getLoadInterface().parentLoginCall("101", "other-phone", "mary@home.example", "").execute();
        open(new PickupFragment());
        click(home, R.id.add_pickup_FABT);
        type(home, R.id.person_name_ET, "Rose Green");
        type(home, R.id.relation_ET, "Grandmother");
        click(home, R.id.save_pickup_BT);

        assertEquals("Something is wrong", lastToast());
        assertFalse(App.pref.getBoolean(Constant.IS_LOGIN, false));
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
        // The signed-out save must leave no pick-up stored for the child.
        assertTrue(server.where("pickups", "child_id", "101").isEmpty());
    }

    /** The sign-out answer arrives after the parent has left the screen. */
    @Test
    public void parentWhoLeftBeforeTheSignOutAnswerIsSignedOut() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        // Every add call from here on gets this fixed answer instead of the server's normal
        // handling.
        server.route("addPickupCall", request -> StandInServer.answer("2", "Signed in on another device"));
        open(new PickupFragment());
        click(home, R.id.add_pickup_FABT);
        type(home, R.id.person_name_ET, "Rose Green");
        type(home, R.id.relation_ET, "Grandmother");
        // No settle after the click, so the answer is still pending when back is pressed; the
        // settle after the back press delivers it once the parent has left.
        home.findViewById(R.id.save_pickup_BT).performClick();
        home.findViewById(R.id.back).performClick();
        settle();

        assertEquals("Something is wrong", lastToast());
        assertFalse(App.pref.getBoolean(Constant.IS_LOGIN, false));
    }

    @Test
    public void teacherSeesTodaysPickupAndThePhotoFullScreen() throws Exception {
        byte[] jpeg = Files.readAllBytes(new File(StandInServer.DIR, "files/images/child102.jpg").toPath());
        // The pick-up is added directly through the API with a photo part before the teacher opens
        // the screen, so the teacher list starts with one entry for today.
        AppConfig.getLoadInterface().addPickupCall("Rose Green", "Grandmother", "", "", "", "101", "Anna Smith", "1", "", "parent",
                MultipartBody.Part.createFormData("photoFile", "rose.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg))).execute();
        Activity home = openTeacherPickup();

        RecyclerView children = home.findViewById(R.id.teacher_diary_RV);
        assertTrue(children.isShown());
        // Only child 101 has a pick-up dated today, so exactly one row is listed.
        assertEquals(1, children.getAdapter().getItemCount());
        assertEquals("Lucy Green", text(row(children, 0), R.id.child_name_TV));

        // Tapping the child shows its pick-ups in the same history views that person reads from.
        row(children, 0).performClick();
        settle();
        View person = person(home, 0);
        assertEquals("Rose Green", text(person, R.id.person_name_TV));
        person.findViewById(R.id.profile_pic_IV).performClick();
        settle();
        // The latest dialog is the full-screen photo opened by tapping the person's picture.
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        assertNotNull(photo.findViewById(R.id.iv_Photo));
    }

    @Test
    public void childWithoutPickupTodayIsNotListed() throws Exception {
        // Max's only pick-up is an older one (seed).
        Activity home = openTeacherPickup();

        assertTrue(home.findViewById(R.id.empty_state).isShown());
        assertFalse(home.findViewById(R.id.teacher_diary_RV).isShown());
    }

    private static void open(Fragment fragment) {
        ParentHomeActivity.addFragment(fragment, true, "Pick Up");
        settle();
    }

    /** The first person of a day in the pick-up history. */
    private static View person(Activity home, int day) {
        // Two levels of lists: the day row holds its own nested list, and row 0 of that nested
        // list is the first person of the day.
        return row(row(home.findViewById(R.id.pickup_history_RV), day).findViewById(R.id.medicine_list), 0);
    }

    private static View row(View list, int position) {
        // The holder exists only for a position that is bound on screen; an unbound position gives
        // null and this line throws.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A child whose request fails on the network still lets the loading end. */
    @Test
    public void failedChildRequestStillEndsTheLoading() throws Exception {
        // A null answer makes the call fail as a network error, so the loading must end along the
        // failure path as well.
        server.route("getPickupCall", request -> null);
        Activity home = openTeacherPickup();

        assertFalse(home.findViewById(R.id.progress_layout).isShown());
        assertTrue(home.findViewById(R.id.empty_state).isShown());
    }

    /** A child with no pick-ups at all is not listed. */
    @Test
    public void childWithNoPickupsIsNotListed() throws Exception {
        // An empty list for the child's pick-ups means nothing dated today, so the child is left
        // out.
        server.route("getPickupCall", request -> StandInServer.ok(new JsonArray()));
        Activity home = openTeacherPickup();

        assertTrue(home.findViewById(R.id.empty_state).isShown());
    }

    /** A class with no children shows the empty state. */
    @Test
    public void classWithNoChildrenShowsTheEmptyState() throws Exception {
        // An empty class list must still hide the progress view, not leave it spinning.
        server.route("getPickUpByIdCall", request -> StandInServer.ok(new JsonArray()));
        Activity home = openTeacherPickup();

        assertFalse(home.findViewById(R.id.progress_layout).isShown());
        assertTrue(home.findViewById(R.id.empty_state).isShown());
    }

    private Activity openTeacherPickup() throws Exception {
        // Signs in with this teacher's email and password and returns the home so tests can find
        // views in it.
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        TeacherHomeActivity.addFragment(new TeacherPickupFragment(), true, "Pick Up");
        settle();
        return home;
    }
}
