/*
 * Walks each sign-in path from the splash: a teacher's password, a parent's emailed code with one
 * or two children, the landing screen's email form, and the web pages for unlisted emails. The
 * private helpers chain screens: landing runs the splash timer, newPerson opens the new-person
 * screen from landing, and confirm types the code the fake server recorded, then hands the code
 * screen's result back to the screen that opened it. Outcomes are read from the next started
 * activity, toasts, DataHolder, stored preferences and the server's tables.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.activity.SendEmailActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Every way of signing in, from the splash to the right home screen. */
public class SignInTest extends JobTest {

    @Test
    public void teacherSignsInWithPasswordAndSeesNameAndEmailInDrawer() {
        // Six characters fail the length rule on the field; a longer wrong password is refused
        // with a toast; only the right one moves on.
        Activity password = teacherPasswordScreen("anna@school.example");
        type(password, R.id.password, "diary1");
        click(password, R.id.login);
        assertEquals("Password must contains more than 6 symbols", ((EditText) password.findViewById(R.id.password)).getError().toString());
        type(password, R.id.password, "wrong1234");
        click(password, R.id.login);
        assertEquals("Wrong email or password", lastToast());
        type(password, R.id.password, "diary1234");
        click(password, R.id.login);

        // The drawer header shows the teacher's name and email from the login.
        TeacherHomeActivity home = next();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Anna Smith", text(header, R.id.teacher_name_TV));
        assertEquals("anna@school.example", text(header, R.id.teacher_email_TV));
    }

    @Test
    public void parentWithOneChildSignsInWithTheEmailedCode() {
        NewPersonActivity newPerson = newPerson().get();
        type(newPerson, R.id.email, "mary@home.example");
        click(newPerson, R.id.parent);
        // The request is peeked before next() takes the code screen, so confirm can answer that
        // same request.
        Intent request = shadowOf(App.instance).peekNextStartedActivity();
        Activity code = next();
        // A wrong code is refused and the code screen stays usable for the real one.
        type(code, R.id.etVCode, "0000");
        click(code, R.id.btnConfirm);
        assertEquals("Incorrect code entered.", lastToast());
        confirm(newPerson, request, code, "mary@home.example");

        assertEquals(ParentHomeActivity.class, next().getClass());
        // One child means no list: the home opens with that child chosen.
        assertEquals("101", DataHolder.getChildId());
        assertEquals("mary@home.example", DataHolder.getEmailLogin());
    }

    @Test
    public void parentWithTwoChildrenPicksOneFromTheList() {
        NewPersonActivity newPerson = newPerson().get();
        type(newPerson, R.id.email, "tom@home.example");
        click(newPerson, R.id.parent);
        confirmCode(newPerson, "tom@home.example");

        SendEmailActivity list = next();
        // Two children lead to the list; picking the second chooses child 201.
        pick(list, 1);
        assertEquals(ParentHomeActivity.class, next().getClass());
        assertEquals("201", DataHolder.getChildId());
    }

    @Test
    public void parentSignsInFromTheLandingScreenWithTheEmailedCode() {
        Activity landing = landing();
        type(landing, R.id.email, "tom@home.example");
        click(landing, R.id.login);
        SendEmailActivity signIn = next();
        // An address with no full domain fails the field's email check.
        type(signIn, R.id.child_id_ET, "tom@home");
        click(signIn, R.id.submit_BTN);
        assertEquals("Invalid email", ((EditText) signIn.findViewById(R.id.child_id_ET)).getError().toString());
        type(signIn, R.id.child_id_ET, "tom@home.example");
        click(signIn, R.id.submit_BTN);
        // Here the sign-in screen opened the code screen, so the result returns to it and it then
        // shows the child list.
        confirmCode(signIn, "tom@home.example");

        pick(signIn, 0);
        assertEquals(ParentHomeActivity.class, next().getClass());
        assertEquals("102", DataHolder.getChildId());
        // This path also stores the login email in shared preferences.
        assertEquals("tom@home.example", SharedPreferencesManager.getData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, null));
    }

    @Test
    public void someoneNotListedIsSentToTheWebPageAndRecorded() {
        ActivityController<NewPersonActivity> controller = newPerson();
        NewPersonActivity newPerson = controller.get();
        type(newPerson, R.id.email, "new@home.example");
        click(newPerson, R.id.parent);
        // An email nobody lists opens the parents' page in the browser.
        assertBrowserOpened("https://school-app.example/new/for-parents/");
        // The screen is paused and resumed, as after coming back from the browser, before the
        // second button is tried.
        controller.pause().resume();
        click(newPerson, R.id.school_owner);
        assertBrowserOpened("https://school-app.example/new/for-schools/");

        // Each button recorded the email once, with user type 1 for parent and 2 for school owner,
        // in click order.
        assertEquals("[{\"user_type\":\"1\",\"email\":\"new@home.example\"},{\"user_type\":\"2\",\"email\":\"new@home.example\"}]",
                server.table("not_listed").toString());
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        // Calls the first clickable span's onClick directly, which is what a tap on the link runs.
        TextView here = newPerson().get().findViewById(R.id.here);
        ((Spanned) here.getText()).getSpans(0, here.length(), ClickableSpan.class)[0].onClick(here);

        Activity terms = next();
        assertEquals(TermsActivity.class, terms.getClass());
        assertEquals("https://school-app.example/webservice/terms#howweuse",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void signedInUsersStartAgainStraightAtTheirHome() {
        Activity password = teacherPasswordScreen("ben@school.example");
        type(password, R.id.password, "babies1234");
        click(password, R.id.login);
        next();
        // With a stored login the splash needs no idling: its next screen is the home at once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(TeacherHomeActivity.class, next().getClass());

        // Clearing the preferences drops the teacher's stored login before the parent path.
        App.editor.clear().commit();
        NewPersonActivity newPerson = newPerson().get();
        type(newPerson, R.id.email, "lee@home.example");
        click(newPerson, R.id.parent);
        confirmCode(newPerson, "lee@home.example");
        next();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ParentHomeActivity.class, next().getClass());
        assertEquals("202", DataHolder.getChildId());
    }

    @Test
    public void failedLoginOfAParentWithOneChildShowsWrongCredential() {
        SendEmailActivity.recyclerView = null; // left over from other tests: no screen has set it here
        NewPersonActivity newPerson = newPerson().get();
        type(newPerson, R.id.email, "sara@home.example");
        click(newPerson, R.id.parent);
        // Meanwhile the school registers the child again under a new id.
        server.first("children", "child_id", "103").addProperty("child_id", "104");
        // The code step passes, but the login after it fails, giving a toast and starting no
        // screen.
        confirmCode(newPerson, "sara@home.example");

        assertEquals("Wrong Credential", lastToast());
        assertNull(shadowOf(App.instance).getNextStartedActivity());
    }

    @Test
    public void roleButtonsWorkAgainAfterTheParentEmailCheckFails() {
        NewPersonActivity newPerson = newPerson().get();
        type(newPerson, R.id.email, "mary@home.example");
        // A failing code-sending route yields the toast that the email does not exist.
        server.route("sendCodeCall", request -> {
            throw new IllegalStateException("mail server down");
        });
        click(newPerson, R.id.parent);
        assertEquals("The email address does not exist. Kindly check the email address and try again.", lastToast());
        // Both role buttons must be clickable again so the user can retry.
        assertRoleButtonsClickable(newPerson);

        // The same holds when the email check itself fails.
        server.route("emailcheck", request -> {
            throw new IllegalStateException("database down");
        });
        click(newPerson, R.id.parent);
        assertRoleButtonsClickable(newPerson);
    }

    private static void assertRoleButtonsClickable(NewPersonActivity newPerson) {
        assertTrue(newPerson.findViewById(R.id.parent).isClickable());
        assertTrue(newPerson.findViewById(R.id.school_owner).isClickable());
    }

    /**
     * Idles the splash delay and returns the screen it moves to, which is landing while nothing is
     * stored.
     */
    private Activity landing() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.SPLASH_TIMER));
        return next();
    }

    private ActivityController<NewPersonActivity> newPerson() {
        // The landing click only records the intent, so the new-person activity is built from it;
        // the controller lets a test pause and resume it.
        click(landing(), R.id.new_person);
        return Robolectric.buildActivity(NewPersonActivity.class, shadowOf(App.instance).getNextStartedActivity()).setup();
    }

    private Activity teacherPasswordScreen(String email) {
        Activity landing = landing();
        type(landing, R.id.email, email);
        click(landing, R.id.login);
        return next();
    }

    /** Types the code last emailed to this address on the code screen the opener started. */
    private void confirmCode(Activity opener, String email) {
        // Peeked, not taken, so next() can still take the code screen this request started.
        Intent request = shadowOf(App.instance).peekNextStartedActivity();
        confirm(opener, request, next(), email);
    }

    private void confirm(Activity opener, Intent request, Activity code, String email) {
        String sent = null;
        // Keeps the last matching row, so the newest code sent to this email wins when several
        // exist.
        for (JsonElement row : server.table("codes")) {
            if (row.getAsJsonObject().get("email").getAsString().equals(email)) {
                sent = row.getAsJsonObject().get("code").getAsString();
            }
        }
        type(code, R.id.etVCode, sent);
        click(code, R.id.btnConfirm);
        // The code screen's result is handed to the opener by hand, with its result code and no
        // data, as the framework would do on return.
        shadowOf(opener).receiveResult(request, shadowOf(code).getResultCode(), null);
        settle();
    }

    /** Checks that the list shows Tom's two children, and taps the one at this place. */
    private void pick(Activity list, int place) {
        RecyclerView children = list.findViewById(R.id.teacher_diary_RV);
        // getChildCount counts laid-out rows, so both children must be on screen.
        assertEquals(2, children.getChildCount());
        assertEquals("Max Hill", text(children.getChildAt(0), R.id.child_name_TV));
        assertEquals("Noah Hill", text(children.getChildAt(1), R.id.child_name_TV));
        children.getChildAt(place).performClick();
        settle();
    }

    private static void assertBrowserOpened(String page) {
        Intent browser = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
    }
}
