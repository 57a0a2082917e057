package com.ralvalin.umbilically;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.LoadInterface;
import com.ralvalin.umbilically.util.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.StandInServer;

/** Runs a job of the app against the stand-in server, whose store starts fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StandInServer server;

    /**
     * Retrofit answers on the main thread only on Android (it checks the VM's name); under
     * Robolectric it would answer on OkHttp's threads. This rebuilds the app's Retrofit with the
     * main looper as its callback executor, as on a device.
     */
    @Before
    public void answerOnMainLooper() throws Exception {
        AppConfig.getLoadInterface();
        Field retrofitField = AppConfig.class.getDeclaredField("retrofit");
        retrofitField.setAccessible(true);
        Retrofit retrofit = ((Retrofit) retrofitField.get(null)).newBuilder()
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
        retrofitField.set(null, retrofit);
        Field interfaceField = AppConfig.class.getDeclaredField("loadInterface");
        interfaceField.setAccessible(true);
        interfaceField.set(null, retrofit.create(LoadInterface.class));
    }

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /** FileProvider keeps the folders that it read once per authority; each test has its own. */
    @After
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until no server call is under way and nothing is left to run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static int runningCalls() {
        try {
            Field field = AppConfig.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null ? 0 : client.dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in as the app does after a successful login, and opens the home the splash leads to. */
    protected <T extends Activity> T startSignedIn(String loginType, String loginResponse) {
        App.editor.putString(Constant.LOGIN_TYPE, loginType);
        App.editor.putBoolean(Constant.IS_LOGIN, true);
        App.editor.putString(Constant.LOGIN_RESPONSE, loginResponse);
        App.editor.commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next();
    }

    /** A teacher signed in earlier (SendPasswordActivity's stored login) starts the app. */
    protected <T extends Activity> T startAsTeacher(String email, String password) throws Exception {
        return startSignedIn(Constant.TEACHER, AppConfig.getLoadInterface()
                .teacherLoginCall(email, password, "", "").execute().body().string());
    }

    /** A parent signed in earlier for this child (UpdateToken's stored login) starts the app. */
    protected <T extends Activity> T startAsParent(String childId, String email) throws Exception {
        SharedPreferencesManager.saveData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, email);
        return startSignedIn(Constant.PARENTS, AppConfig.getLoadInterface()
                .parentLoginCall(childId, "", email, "").execute().body().string());
    }

    /** Starts the activity that the last started intent names, and lets it settle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent intent = shadowOf(App.instance).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays a view out on a phone-sized screen, so that lists bind their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
