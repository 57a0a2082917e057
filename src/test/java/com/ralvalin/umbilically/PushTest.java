/*
 * Tests hand JSON pushes straight to the messaging service and check the notifications it posts,
 * the intents they open, and the local broadcasts it sends. Before each test, startService resets
 * the LocalBroadcastManager singleton and creates a fresh service, so receivers from earlier tests
 * drop out. inBackground sets the importance the platform reports for the app's process, which
 * decides between the background and foreground outcomes tested here. push wraps the JSON the way
 * the service receives it, and posted, title and opens read back the notification by id, its title
 * and its saved intent.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.CovidFragment;
import com.ralvalin.umbilically.services.MyFirebaseMessagingService;
import com.ralvalin.umbilically.teacher.activities.TeacherChatActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/** Pushes delivered to the messaging service give their notifications and open their screens. */
public class PushTest extends JobTest {

    /**
     * Created again before every test by startService.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void startService() throws Exception {
        // LocalBroadcastManager keeps one instance for the JVM: without a new one, the parent homes
        // that earlier tests left in front would receive this test's pushes too.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The singleton field is private, so it must be made accessible before it can be cleared.
        instance.setAccessible(true);
        instance.set(null, null);
        // setupService creates the service and runs its creation callback, as the platform would
        // before delivering a message.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** The app's process as the platform reports it: foreground, or in the background. */
    private static void inBackground(boolean background) {
        String name = App.instance.getPackageName();
        // A single process record named after the package, with this process's pid, is what the
        // service finds when it asks whether the app is in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), new String[]{name});
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Replaces the whole process list, so no record left by a previous call can contradict
        // this one.
        shadowOf((ActivityManager) App.instance.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** The push as firebase delivers it: one data entry "message" holding the JSON. */
    private void push(String json) {
        Bundle data = new Bundle();
        data.putString("message", json);
        // The JSON string is the only data entry; the service reads it under the "message" key.
        service.onMessageReceived(new RemoteMessage(data));
    }

    private static Notification posted(int id) {
        // getNotification gives null when nothing is posted under the id, which the foreground
        // test relies on.
        return shadowOf((NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static Intent opens(Notification notification) {
        // The saved intent is the one the pending intent would start when the notification is
        // tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newDiaryInTheBackgroundNotifiesAndOpensTheParentHome() {
        inBackground(true);
        push("{\"key\":\"new_diary\",\"result\":\"\",\"message\":\"Lucy had a good day\"}");
        Notification notification = posted(Constant.NOTIFICATION_ID);
        assertEquals("Your Child's diary has been completed!", title(notification));
        assertEquals(ParentHomeActivity.class.getName(), opens(notification).getComponent().getClassName());
        assertEquals("new_diary", opens(notification).getStringExtra("key"));
    }

    @Test
    public void chatWithImageShowsABigImageTitledWithTheSender() {
        inBackground(true);
        push("{\"key\":\"chat\",\"result\":\"\",\"message\":\"Look!\",\"username\":\"Anna Smith\","
                + "\"chat_image\":\"https://photos.example/assets/images/child101.jpg\"}");
        // A chat with an image is posted under its own big-image id, not the usual notification
        // id.
        Notification notification = posted(Constant.NOTIFICATION_ID_BIG_IMAGE);
        assertEquals("Anna Smith", title(notification));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(SplashActivity.class.getName(), opens(notification).getComponent().getClassName());
    }

    @Test
    public void newMessageOpensTheTeacherHomeWithThatChildsChat() throws Exception {
        // The teacher must be signed in so the home opened from the notification can look up the
        // child for user 102.
        startAsTeacher("anna@school.example", "diary1234");
        inBackground(true);
        push("{\"key\":\"You have a new message\",\"result\":\"\",\"message\":\"Is Max coming?\","
                + "\"username\":\"Tom Hill\",\"userid\":\"102\"}");
        Notification notification = posted(Constant.NOTIFICATION_ID);
        assertEquals("You have a new message from Tom Hill", title(notification));
        // Starting the teacher home with the notification's intent must forward the user to the
        // chat; next returns the activity it started.
        Robolectric.buildActivity(TeacherHomeActivity.class, opens(notification)).setup();
        settle();
        Activity chat = next();
        assertEquals(TeacherChatActivity.class, chat.getClass());
        // The chat title is the child's name for user 102, not the sender's name shown in the
        // notification.
        assertEquals("Max Hill", text(chat.getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void covidOpensTheScreening() throws Exception {
        startAsParent("101", "mary@home.example");
        inBackground(true);
        push("{\"key\":\"covid\",\"result\":\"\",\"message\":\"Please fill in today's screening\"}");
        Notification notification = posted(Constant.NOTIFICATION_ID);
        assertEquals("Umbilically", title(notification));
        // Opening the parent home with the covid intent must put the screening fragment in the
        // container.
        FragmentActivity home = Robolectric.buildActivity(ParentHomeActivity.class, opens(notification)).setup().get();
        settle();
        assertEquals(CovidFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void inTheForegroundHomeworkNotifiesAndANewPhotoIsOnlyBroadcast() {
        inBackground(false);
        List<String> broadcasts = new ArrayList<>();
        // Registered on the freshly reset manager, so only this test's broadcasts are collected.
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        push("{\"key\":\"Homework\",\"result\":\"\",\"message\":\"Colours\"}");
        assertEquals("New Homework", title(posted(Constant.NOTIFICATION_ID)));
        ((NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push("{\"key\":\"new_photo\",\"result\":\"\",\"message\":\"A photo of Lucy\"}");
        // The broadcast is delivered through the main looper, so it must be idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("A photo of Lucy"), broadcasts);
        assertNull(posted(Constant.NOTIFICATION_ID));
    }

    /** The parent home shows a push that comes while it is in front, and only then. */
    @Test
    public void inTheForegroundTheParentHomeShowsAPushWhileInFront() throws Exception {
        ParentHomeActivity home = startAsParent("101", "mary@home.example");
        inBackground(false);
        push("{\"key\":\"covid\",\"result\":\"\",\"message\":\"Please fill in today's screening\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please fill in today's screening", lastToast());

        // After onPause the home must no longer react; the toast count is taken after the pause
        // and must not grow.
        new Instrumentation().callActivityOnPause(home);
        int shown = ShadowToast.shownToastCount();
        push("{\"key\":\"covid\",\"result\":\"\",\"message\":\"Another screening\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownKeyInTheBackgroundOpensTheSplash() {
        inBackground(true);
        push("{\"key\":\"something new\",\"result\":\"\",\"message\":\"Hello\"}");
        Notification notification = posted(Constant.NOTIFICATION_ID);
        // An unknown key gets an empty title and opens the splash screen.
        assertEquals("", title(notification));
        assertEquals(SplashActivity.class.getName(), opens(notification).getComponent().getClassName());
    }
}
