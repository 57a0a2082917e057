/*
 * Decides where a launch goes. It first logs a session event, plus a one-time first-launch event
 * guarded by a stored flag, and requests a token. It then reads the saved login type and login
 * flag and opens the teacher or parent home at once. With no login type, or when not logged in, it
 * waits SPLASH_TIMER and opens LandingActivity.
 */
package com.ralvalin.umbilically;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.SharedPreferencesManager;

public class SplashActivity extends AppCompatActivity {
    AppCompatActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AmplitudeManager.sessionStartEvent();
        // The flag is saved right after the event, so the first-launch event fires only once per
        // install's preferences.
        if(!SharedPreferencesManager.getBooleanData(getApplicationContext(),"Launched First Time",false)) {
            AmplitudeManager.launchedFirstTimeEvent();
            SharedPreferencesManager.saveBooleanData(getApplicationContext(),"Launched First Time",true);
        }
        App.getToken(this);
        activity = this;
        String loginType = App.pref.getString(Constant.LOGIN_TYPE, "");
        boolean isLogin = App.pref.getBoolean(Constant.IS_LOGIN, false);
        // Both home routes need the login flag as well as the type, so a stored type with the flag
        // cleared goes to the landing screen.
        if (loginType.equals(Constant.TEACHER)&&isLogin) {
            startActivity(new Intent(activity, TeacherHomeActivity.class));
            finish();
        }else if(loginType.equals(Constant.PARENTS)&&isLogin){
            startActivity(new Intent(activity, ParentHomeActivity.class));
            finish();
        }else if(loginType.equals("")||!isLogin){
            // Only the landing route waits; each route calls finish so Back does not return to the
            // splash.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, LandingActivity.class));
                    finish();
                }
            }, Constant.SPLASH_TIMER);
        }
    }
}
