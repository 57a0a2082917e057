package com.ralvalin.umbilically.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.adapter.ChildListAdapter;
import com.ralvalin.umbilically.parent.fragment.CovidFragment;
import com.ralvalin.umbilically.parent.fragment.DiaryFragment;
import com.ralvalin.umbilically.parent.fragment.HomeFragment;
import com.ralvalin.umbilically.parent.fragment.HomeworkFragment;
import com.ralvalin.umbilically.parent.fragment.NewsLetterFragment;
import com.ralvalin.umbilically.parent.fragment.NotificationFragment;
import com.ralvalin.umbilically.parent.fragment.PhotoFragment;
import com.ralvalin.umbilically.parent.pogo.ChildInfoEntity;
import com.ralvalin.umbilically.parent.responses.ParentLoginResponse;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.OnClickChild;
import com.ralvalin.umbilically.util.SharedPreferencesManager;
import com.ralvalin.umbilically.util.UpdateToken;

import java.util.Collections;

/**
 * Parent home screen that hosts every parent fragment in R.id.container, with the same static
 * title and fragment API as TeacherHomeActivity. A parent with several children switches child
 * from the row at the top, which signs in again as the chosen child.
 */
public class ParentHomeActivity extends AppCompatActivity implements View.OnClickListener, OnClickChild {

    private static TextView TitleText;
    private static String title = "";
    public static boolean IS_HOME = true;
    public static FragmentManager fm;

    public static void setTitle(String titles) {
        // Without a live parent home TitleText is null; the exception is swallowed and the title
        // is left unchanged.
        try {
            TitleText.setText(titles);
            title = titles;
        } catch (Exception e) {
        }
    }

    public static String getTitles() {
        return title;
    }

    public static void addFragment(Fragment fragment, boolean backstate, String titles) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment, titles);
        if (backstate) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_home);
        fm = getSupportFragmentManager();

        String loginJson = App.pref.getString(Constant.LOGIN_RESPONSE, "");
        ParentLoginResponse plr = new Gson().fromJson(loginJson, ParentLoginResponse.class);
        // Without a stored login the parent screens cannot work: back to the splash, as on the
        // teacher home.
        if (plr == null || plr.getResult() == null) {
            AppConfig.showToast("Something is wrong");
            App.editor.clear().commit();
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        DataHolder.setParentLoginResponse(plr);
        DataHolder.setChildId(plr.getResult().getChildId());
        DataHolder.setTeacherId(plr.getResult().getId());
        // The settings screen keeps the sign-in email in "EMAIL_LOGIN" after a change.
        DataHolder.setEmailLogin(SharedPreferencesManager.getData(this, SharedPreferencesManager.EMAIL_LOGIN, plr.getResult().getEmaillogin()));

        TitleText = findViewById(R.id.toolbar_title);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.child_name_TV)).setText(plr.getResult().getChildName());

        if (!DataHolder.getIsSingleChild()) {
            RecyclerView childList = findViewById(R.id.child_list_RV);
            childList.setVisibility(View.VISIBLE);
            childList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            childList.setAdapter(new ChildListAdapter(DataHolder.getListOfIdsWithNames(), this, this));
        }

        // The first fragment is not added to the back stack, so back from home leaves the
        // activity.
        addFragment(new HomeFragment(), false, getTitles());
        checkRequest();
    }

    /**
     * Opens the screen that matches the "key" extra of a push; other keys stay on home.
     */
    private void checkRequest() {
        if (getIntent().getExtras() != null) {
            String key = getIntent().getExtras().getString("key");
            if (key != null) {
                Fragment fragment = null;
                switch (key) {
                    case "covid":
                        fragment = new CovidFragment();
                        break;
                    case "new_diary":
                        fragment = new DiaryFragment();
                        break;
                    case "new_photo":
                        fragment = new PhotoFragment();
                        break;
                    case "Homework":
                        fragment = new HomeworkFragment();
                        break;
                    case "newsletters":
                        fragment = new NewsLetterFragment();
                        break;
                    case "event notification":
                        fragment = new NotificationFragment();
                        break;
                    case "You have a new chat message":
                        startActivity(new Intent(this, ChatActivity.class));
                        break;
                }
                if (fragment != null) {
                    findViewById(R.id.back).setVisibility(View.VISIBLE);
                    addFragment(fragment, true, getTitles());
                }
            }
        }
    }

    /** A push that arrives while the app is in front comes as a local broadcast: shows its message. */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppConfig.showToast(intent.getStringExtra("message"));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter(Constant.PUSH_NOTIFICATION));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Signs in as the chosen child through UpdateToken; on success this screen starts again for
     * that child.
     */
    @Override
    public void onChildClick(ChildInfoEntity child) {
        AmplitudeManager.selectedSwitchChildEvent();
        ChildListResult chosen = new ChildListResult(child.getId());
        chosen.setChildId(child.getId());
        new UpdateToken(this, Collections.singletonList(chosen), 0, DataHolder.getEmailLogin()).execute();
    }
}
