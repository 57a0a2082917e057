/*
 * Checks the teacher home's navigation: each home tile, drawer item and bottom-bar button must put
 * the expected fragment in the container, and a new-message push must open the chat for the
 * sending child. The shown helper reads the fragment in the container, so each assertion names the
 * screen the last action left there. The drawer test opens the drawer without animation, runs the
 * menu action, then drawFor idles and draws so the closing slide can finish before the drawer is
 * checked shut.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.ralvalin.umbilically.parent.fragment.CopyrightFragment;
import com.ralvalin.umbilically.parent.fragment.HelpFragment;
import com.ralvalin.umbilically.parent.fragment.NewsLetterFragment;
import com.ralvalin.umbilically.parent.fragment.NotificationFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherChatActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.ClassPhotosFragment;
import com.ralvalin.umbilically.teacher.fragment.StudenListFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherAbsentTrackerFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherChatLanding;
import com.ralvalin.umbilically.teacher.fragment.TeacherDiaryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherHomeFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherHomeworkFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherMedicineFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherPickupFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherSettingFragment;


import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;


/** The teacher home, its drawer and bottom bar, and the chat a push opens. */
public class TeacherHomeTest extends JobTest {


    /** Lets the drawer finish sliding: it moves as it is drawn. */
    private static void drawFor(Activity activity, int frames) {
        // Each round idles 300 ms of main-looper time and draws the window into a throwaway
        // bitmap, since the slide advances as it draws; three rounds are used below.
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Returns whatever fragment currently fills the container.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTileOpensItsScreenAndBackReturnsHome() throws Exception {
        TeacherHomeActivity home = startAsTeacher("anna@school.example", "diary1234");
        assertEquals(TeacherHomeFragment.class, shown(home).getClass());
        // Tiles and expected screens are parallel arrays: index i of one matches index i of the
        // other.
        int[] tiles = {R.id.diaryLL, R.id.chatLL, R.id.photoLL, R.id.pickupLL, R.id.medicineLL,
                R.id.absent_track_LL, R.id.homeworkLL};
        Class<?>[] screens = {TeacherDiaryFragment.class, TeacherChatLanding.class, ClassPhotosFragment.class,
                TeacherPickupFragment.class, TeacherMedicineFragment.class, TeacherAbsentTrackerFragment.class,
                TeacherHomeworkFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i], shown(home).getClass());
            // The back button must return to the home fragment after every tile.
            click(home, R.id.back);
            assertEquals(TeacherHomeFragment.class, shown(home).getClass());
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndClosesTheDrawer() throws Exception {
        TeacherHomeActivity home = startAsTeacher("anna@school.example", "diary1234");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        assertEquals("Anna Smith", text(navigation.getHeaderView(0), R.id.teacher_name_TV));
        // Parallel arrays again; both the covid and the student list items lead to the student
        // list fragment.
        int[] items = {R.id.home, R.id.covid, R.id.diary, R.id.chat, R.id.photos, R.id.pickup, R.id.medicine,
                R.id.absent_track, R.id.homework, R.id.newsletter, R.id.notifiaction, R.id.student_list, R.id.setting};
        Class<?>[] screens = {TeacherHomeFragment.class, StudenListFragment.class, TeacherDiaryFragment.class,
                TeacherChatLanding.class, ClassPhotosFragment.class, TeacherPickupFragment.class,
                TeacherMedicineFragment.class, TeacherAbsentTrackerFragment.class, TeacherHomeworkFragment.class,
                NewsLetterFragment.class, NotificationFragment.class, StudenListFragment.class,
                TeacherSettingFragment.class};
        for (int i = 0; i < items.length; i++) {
            // false opens without animation, so the drawer is open at once.
            drawer.openDrawer(GravityCompat.END, false);
            // Runs the item's action as a tap would, without needing the drawer drawn.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            settle();
            drawFor(home, 3);
            assertEquals(screens[i], shown(home).getClass());
            // The chosen item must also close the drawer.
            assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        }
    }

    @Test
    public void bottomBarOpensCopyrightHelpAndHome() throws Exception {
        TeacherHomeActivity home = startAsTeacher("anna@school.example", "diary1234");
        click(home, R.id.copyright);
        assertEquals(CopyrightFragment.class, shown(home).getClass());
        click(home, R.id.help);
        assertEquals(HelpFragment.class, shown(home).getClass());
        click(home, R.id.home);
        assertEquals(TeacherHomeFragment.class, shown(home).getClass());
    }

    @Test
    public void newMessagePushOpensThatChildsChat() throws Exception {
        startAsTeacher("anna@school.example", "diary1234");
        // The extras form a new-message push for user 102; building a second home with this intent
        // must start the chat for that child.
        Intent push = new Intent(App.instance, TeacherHomeActivity.class)
                .putExtra("key", "You have a new message")
                .putExtra("userid", "102")
                .putExtra("message", "Is Max coming tomorrow?");
        Robolectric.buildActivity(TeacherHomeActivity.class, push).setup();
        settle();
        Activity chat = next();
        assertEquals(TeacherChatActivity.class, chat.getClass());
        // The chat title names the child whose id came in the push.
        assertEquals("Max Hill", text(chat.getWindow().getDecorView(), R.id.toolbar_title));
    }
}
