/*
 * Drives the parent and teacher settings screens through their dialogs and switches, then checks
 * both the fake server's tables and what a fresh start from the splash shows. Each test first
 * reaches a home screen through the inherited sign-in helpers, places the settings fragment on it
 * with the static addFragment, and settles before clicking. Changes are checked in two places: the
 * row the server holds, read through child or teacher, and the screen rebuilt by restart, which
 * shows the stored login was updated too. The picture tests answer the picker's gallery request
 * with a temporary file copied from an image the server already holds.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.activity.ProfileActivity;
import com.ralvalin.umbilically.parent.fragment.SettingFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.StudenListFragment;
import com.ralvalin.umbilically.teacher.fragment.StudentProfileActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherSettingFragment;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.vansuita.pickimage.dialog.PickImageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;


/** Settings and profiles, for parents and teachers. */
public class SettingsTest extends JobTest {

    /**
     * Signs in as the parent of child 101 and places the parent settings fragment on the home
     * screen; settle runs before returning so callers can find the fragment's views at once.
     */
    private Activity parentSettings() throws Exception {
        Activity home = startAsParent("101", "mary@home.example");
        ParentHomeActivity.addFragment(new SettingFragment(), true, "");
        settle();
        return home;
    }

    /**
     * T is inferred at the call, so a test can take the home as a FragmentActivity for the picture
     * picker; it signs in with the given pair and shows the teacher settings fragment.
     */
    private <T extends Activity> T teacherSettings(String email, String password) throws Exception {
        T home = startAsTeacher(email, password);
        TeacherHomeActivity.addFragment(new TeacherSettingFragment(), true, "");
        settle();
        return home;
    }

    /** Fills the settings dialog (current, new, confirm) and saves. */
    private static void fillDialog(String current, String next, String confirm) {
        // Takes the newest dialog, so the click that opens it must come first; the email and
        // password dialogs both use these three field ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.current_password_TV)).setText(current);
        ((TextView) dialog.findViewById(R.id.new_password_TV)).setText(next);
        ((TextView) dialog.findViewById(R.id.confirm_password_TV)).setText(confirm);
        // Save runs the dialog's checks and any update, and settle afterwards lets toasts, server
        // rows and screen texts reach their final state before the caller asserts.
        dialog.findViewById(R.id.save_BT).performClick();
        settle();
    }

    /** Opens the child's profile from the parent's settings, and its editor. */
    private <T extends Activity> T profileEditor() throws Exception {
        Activity home = parentSettings();
        click(home, R.id.edit_pic_IV);
        T profile = next();
        // Edit mode must be on before the update or picture buttons are used.
        click(profile, R.id.edit_profile_IV);
        return profile;
    }

    /**
     * Reads the server's current row for the child, so assertions see what was saved rather than
     * what a screen shows.
     */
    private JsonObject child(String id) {
        return server.first("children", "child_id", id);
    }

    private JsonObject teacher(String id) {
        return server.first("teachers", "id", id);
    }

    /** Starts the app again from the splash with what is stored, and gives the screen reached. */
    private <T extends Activity> T restart() {
        // A fresh splash sees only what is stored, so anything checked after a restart must have
        // been persisted by the earlier steps.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper by the splash delay so its timed move to the next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.SPLASH_TIMER));
        return next();
    }

    /** Runs the splash the app has just started, and gives the screen it leads to. */
    private <T extends Activity> T splashThenNext() {
        // The splash started by the app must be the next started activity; it is taken before its
        // timer is idled.
        next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.SPLASH_TIMER));
        return next();
    }

    /** Picks a picture with the picker of the screen (its "Gallery" button). */
    private void pickPicture(FragmentActivity activity, int id) throws Exception {
        click(activity, id);
        // The picker is a dialog fragment looked up by its tag; its second child is the gallery
        // button.
        PickImageDialog picker = (PickImageDialog) activity.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        ((ViewGroup) picker.getView()).getChildAt(1).performClick();
        // The temporary file holds the bytes of an image the server already stores, so the upload
        // is a real, non-empty picture.
        File picture = File.createTempFile("pick", ".jpg");
        Files.write(picture.toPath(), server.files.get("images/child102.jpg"));
        // The gallery button started an activity for result; the test answers that same request
        // with RESULT_OK and the file's Uri as the chosen picture.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Lets the upload and the server update finish before the caller reads the row.
        settle();
    }

    @Test
    public void parentChangesSignInEmail() throws Exception {
        Activity home = parentSettings();
        click(home, R.id.email_LL);
        // A current email that does not match the login is refused with a toast.
        fillDialog("wrong@home.example", "mary.green@home.example", "mary.green@home.example");
        assertEquals("Current email not match", lastToast());
        click(home, R.id.email_LL);
        // Mismatched new and confirm values are refused too, and the server row still holds the
        // old address after both refusals.
        fillDialog("mary@home.example", "mary.green@home.example", "other@home.example");
        assertEquals("confirm email not matched.", lastToast());
        assertEquals("mary@home.example", child("101").get("email").getAsString());

        click(home, R.id.email_LL);
        fillDialog("mary@home.example", "mary.green@home.example", "mary.green@home.example");
        assertEquals("mary.green@home.example", child("101").get("email").getAsString());
        assertEquals("mary.green@home.example", text(home, R.id.mail_TV));
        // The server's email check now finds the new address as a parent's.
        assertEquals("{\"status\":\"1\",\"result\":\"parent\"}",
                AppConfig.getLoadInterface().emailcheck("mary.green@home.example").execute().body().string());

        // The restarted home is rebuilt from storage, so seeing the new email here shows the
        // stored login was updated as well.
        Activity again = restart();
        ParentHomeActivity.addFragment(new SettingFragment(), true, "");
        settle();
        assertEquals("mary.green@home.example", text(again, R.id.mail_TV));
    }

    /** The email dialog stays open to show the error of an empty field. */
    @Test
    public void emailDialogWithAnEmptyFieldStaysOpen() throws Exception {
        Activity home = parentSettings();
        click(home, R.id.email_LL);
        // An empty current email leaves the dialog open with the error set on that field.
        fillDialog("", "mary.green@home.example", "mary.green@home.example");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Required current email", ((TextView) dialog.findViewById(R.id.current_password_TV)).getError().toString());
    }

    @Test
    public void parentEmailInUseIsRefused() throws Exception {
        Activity home = parentSettings();
        click(home, R.id.email_LL);
        // The new address already belongs to another parent, so neither the row nor the shown
        // email changes.
        fillDialog("mary@home.example", "tom@home.example", "tom@home.example");
        assertEquals("Current mail is already exist", lastToast());
        assertEquals("mary@home.example", child("101").get("email").getAsString());
        assertEquals("mary@home.example", text(home, R.id.mail_TV));
    }

    @Test
    public void parentTurnsPushOff() throws Exception {
        Activity home = parentSettings();
        // Turning the switch off stores status 2 on the server, and after a restart the switch
        // reads as unchecked from storage.
        click(home, R.id.push_notification_SW);
        assertEquals("2", child("101").get("noti_status").getAsString());

        Activity again = restart();
        ParentHomeActivity.addFragment(new SettingFragment(), true, "");
        settle();
        assertFalse(((Checkable) again.findViewById(R.id.push_notification_SW)).isChecked());
    }

    /** The stored login keeps both children after a change, for the next start. */
    @Test
    public void parentWithTwoChildrenKeepsBothAfterASetting() throws Exception {
        Activity home = startAsParent("102", "tom@home.example");
        ParentHomeActivity.addFragment(new SettingFragment(), true, "");
        settle();
        // Any setting that rewrites the stored login serves here; the push switch is used.
        click(home, R.id.push_notification_SW);

        Activity again = restart();
        RecyclerView children = again.findViewById(R.id.child_list_RV);
        // After the restart the stored login still lists two children, and tapping the second
        // opens that child's home.
        assertEquals(2, children.getAdapter().getItemCount());
        children.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        Activity other = next();
        assertEquals("Noah Hill", text(other, R.id.child_name_TV));
    }

    @Test
    public void parentEditsChildProfile() throws Exception {
        Activity home = parentSettings();
        click(home, R.id.edit_pic_IV);
        Activity profile = next();
        assertEquals(ProfileActivity.class, profile.getClass());
        assertEquals("Lucy Green", text(profile, R.id.name_TV));
        click(profile, R.id.edit_profile_IV);
        // Edit mode is prefilled from the saved profile, so the untouched second address line
        // survives the update.
        assertEquals("Second floor", text(profile, R.id.alternate_address_line_2_ET));
        type(profile, R.id.doctor_name_ET, "Dr. White");
        type(profile, R.id.alternate_address_line_1_ET, "9 Pine Road");
        click(profile, R.id.update_IV);
        // A successful update finishes the profile screen and toasts.
        assertTrue(profile.isFinishing());
        assertEquals("Profile updated", lastToast());

        click(home, R.id.edit_pic_IV);
        Activity shown = next();
        assertEquals("Dr. White", text(shown, R.id.family_doctor_TV));
        // The shown alternate address joins its parts with line breaks: the edited first line,
        // then the kept ones.
        assertEquals("9 Pine Road\nSecond floor\nSpringfield\nNorth\n20001", text(shown, R.id.alternate_address_LL));
    }

    /** A profile update that fails after the screen has closed says so. */
    @Test
    public void parentProfileUpdateThatFailsSaysSo() throws Exception {
        Activity profile = profileEditor();
        // The update route answers with null instead of a reply, and the app must report a
        // connection failure.
        server.route("updateCall", request -> null);
        click(profile, R.id.update_IV);
        assertEquals("Can't connect to server.", lastToast());
    }

    @Test
    public void parentChangesChildPicture() throws Exception {
        FragmentActivity profile = profileEditor();
        pickPicture(profile, R.id.edit_pic_IV);
        assertEquals("Updated.", lastToast());
        String image = child("101").get("image").getAsString();
        // The server names each uploaded picture with an upload_ prefix and keeps its bytes under
        // images/.
        assertTrue(image.startsWith("upload_"));
        assertTrue(server.files.get("images/" + image).length > 0);
    }

    @Test
    public void teacherChangesPasswordAndEmail() throws Exception {
        Activity home = teacherSettings("anna@school.example", "diary1234");
        click(home, R.id.password_LL);
        // The password change is checked on the server row, not the screen.
        fillDialog("diary1234", "lessons5678", "lessons5678");
        assertEquals("lessons5678", teacher("1").get("password").getAsString());

        click(home, R.id.email_LL);
        // An email held by another teacher is refused with the teacher screen's own toast.
        fillDialog("anna@school.example", "ben@school.example", "ben@school.example");
        assertEquals("Email already exists", lastToast());
        click(home, R.id.email_LL);
        fillDialog("anna@school.example", "anna.smith@school.example", "anna.smith@school.example");
        assertEquals("anna.smith@school.example", teacher("1").get("email").getAsString());

        // Signing in again with the new email and password shows the server accepted both changes.
        Activity again = teacherSettings("anna.smith@school.example", "lessons5678");
        assertEquals("anna.smith@school.example", text(again, R.id.mail_TV));
    }

    @Test
    public void teacherChangesPicturePushAndBabyDiary() throws Exception {
        FragmentActivity home = teacherSettings("anna@school.example", "diary1234");
        pickPicture(home, R.id.edit_pic_IV);
        String image = teacher("1").get("profile_image").getAsString();
        assertTrue(server.files.get("images/" + image).length > 0);
        // Both switches are saved on the server, push off as 2 and baby diary on as 1, and a
        // restart shows both states from storage.
        click(home, R.id.push_notification_SW);
        click(home, R.id.baby_diary);
        assertEquals("2", teacher("1").get("noti_status").getAsString());
        assertEquals("1", teacher("1").get("babyDiary").getAsString());

        Activity again = restart();
        TeacherHomeActivity.addFragment(new TeacherSettingFragment(), true, "");
        settle();
        assertFalse(((Checkable) again.findViewById(R.id.push_notification_SW)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.baby_diary)).isChecked());
    }

    @Test
    public void logOutFromEitherSettingsLandsOnLanding() throws Exception {
        Activity home = parentSettings();
        // The parent logout asks for confirmation first; the teacher logout below logs out without
        // a dialog.
        click(home, R.id.logout_LL);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Logging out starts the splash, which leads to landing; the restart then shows nothing
        // stored still signs the user in.
        assertEquals(LandingActivity.class, splashThenNext().getClass());
        assertEquals(LandingActivity.class, restart().getClass());

        Activity teacherHome = teacherSettings("ben@school.example", "babies1234");
        click(teacherHome, R.id.logout_LL);
        assertEquals(LandingActivity.class, splashThenNext().getClass());
        assertEquals(LandingActivity.class, restart().getClass());
    }

    @Test
    public void rememberMeOffStartsAtLanding() throws Exception {
        Activity home = parentSettings();
        // With remember me off, a fresh start reaches landing even though the parent is signed in.
        click(home, R.id.remember_me_SW);
        assertEquals(LandingActivity.class, restart().getClass());
    }

    @Test
    public void teacherOpensChildProfileFromList() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        TeacherHomeActivity.addFragment(StudenListFragment.newInstance(false), true, "");
        settle();
        RecyclerView list = home.findViewById(R.id.RvstudentList);
        // The list is read through its laid-out rows; the first is the child whose profile is
        // opened.
        assertEquals("Lucy Green", text(list.getChildAt(0), R.id.child_name_TV));
        list.getChildAt(0).performClick();
        Activity profile = next();
        assertEquals(StudentProfileActivity.class, profile.getClass());
        // The student profile shows the parent's name, second alternate address line and phone
        // from the child record.
        assertEquals("Mary Green", text(profile, R.id.txt_parentname));
        assertEquals("Second floor", text(profile, R.id.txt_alt_addressTwo));
        assertEquals("555-0101", text(profile, R.id.txt_phone));
    }

    /** The stored login keeps the password only as a hash, which the current-password check reads. */
    @Test
    public void teacherPasswordIsStoredOnlyAsAHash() throws Exception {
        Activity home = teacherSettings("anna@school.example", "diary1234");
        // Neither before nor after the change may the stored login contain the plain password.
        assertFalse(App.pref.getString(Constant.LOGIN_RESPONSE, "").contains("diary1234"));
        click(home, R.id.password_LL);
        fillDialog("diary1234", "lessons5678", "lessons5678");
        assertFalse(App.pref.getString(Constant.LOGIN_RESPONSE, "").contains("lessons5678"));

        // The old password is now refused, so the current-password check follows the stored change
        // rather than the first login.
        click(home, R.id.password_LL);
        fillDialog("diary1234", "other98765", "other98765");
        assertEquals("current password not match ", lastToast());
        click(home, R.id.password_LL);
        fillDialog("lessons5678", "other98765", "other98765");
        assertEquals("other98765", teacher("1").get("password").getAsString());
    }
}
