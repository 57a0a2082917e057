package com.ralvalin.umbilically;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvalin.umbilically.util.Constant;

import java.util.Locale;

/**
 * The application: shared preferences, the Amplitude client, Firebase start-up and small helpers.
 */
public class App extends Application {
    private static final String AMPLITUDE_API_KEY = "00000000000000000000000000000000";

    public static App instance;
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;
    /**
     * Holds the push token under Constant.REG_ID.
     */
    public static SharedPreferences RegPref;
    public static AmplitudeClient amplitudeClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        pref = getSharedPreferences(Constant.APP_NAME, MODE_PRIVATE);
        editor = pref.edit();
        RegPref = getSharedPreferences(Constant.REG_NAME, MODE_PRIVATE);
        // No google-services plugin in this build, so Firebase gets its options here.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789012:android:0123456789abcdef")
                    .setApiKey("AIzaSyA-test-key-0000000000000000000000")
                    .setProjectId("umbilically-test")
                    .setGcmSenderId("123456789012")
                    .build());
        }
        amplitudeClient = Amplitude.getInstance().initialize(this, AMPLITUDE_API_KEY);
    }

    /**
     * Stores the push token in RegPref when Firebase gives one. On failure nothing is stored and
     * the callers go on with "".
     */
    public static void getToken(Activity activity) {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(activity, token -> RegPref.edit().putString(Constant.REG_ID, token).apply());
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * instance.getResources().getDisplayMetrics().density);
    }

    /**
     * The caller passes a padding in dp and uses the result as pixels.
     */
    public static float dpToPx(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static String formatTime(int hourOfDay, int minute) {
        return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
    }

    public static int changeVisibility(View view) {
        return view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
    }

    public static boolean checkPermissionStorage(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionStorage(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public static int getColorFromResourcesId(int colorId) {
        return ContextCompat.getColor(instance, colorId);
    }
}
