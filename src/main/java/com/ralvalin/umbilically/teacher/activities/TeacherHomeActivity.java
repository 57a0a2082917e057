/*
 * Hosts the teacher side of the app. It restores the stored teacher login, then swaps fragments
 * into one container in response to the bottom bar, the end-side drawer and notification extras in
 * the launching intent. Fragment changes go through the static addFragment and openFragment, which
 * share a static FragmentManager and toolbar title view set in onCreate, so onCreate must run
 * before fragments call them. Back presses and new fragments are first offered to an open child
 * diary or class photos fragment, which may refuse them. Notification extras can load a student
 * profile over Retrofit and open the chat screen.
 */
package com.ralvalin.umbilically.teacher.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.BaseHomeActivity;
import com.ralvalin.umbilically.BuildConfig;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.fragment.CopyrightFragment;
import com.ralvalin.umbilically.parent.fragment.HelpFragment;
import com.ralvalin.umbilically.parent.fragment.NewsLetterFragment;
import com.ralvalin.umbilically.parent.fragment.NotificationFragment;
import com.ralvalin.umbilically.teacher.fragment.ClassPhotosFragment;
import com.ralvalin.umbilically.teacher.fragment.StudenListFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherAbsentTrackerFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherChatLanding;
import com.ralvalin.umbilically.teacher.fragment.TeacherChildDiaryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherDiaryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherHomeFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherHomeworkFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherMedicineFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherPickupFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherSettingFragment;
import com.ralvalin.umbilically.teacher.responses.TeachLoginResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.EndDrawerToggle;
import com.ralvalin.umbilically.util.HideKeyboard;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherHomeActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Static so that setTitle can be called from fragments without a reference to the activity; it
     * is assigned in onCreate and is null until then.
     */
    private static TextView TitleText;
    /**
     * Holds the last title passed to setTitle. getTitles returns it, and it becomes the tag of the
     * next fragment opened.
     */
    private static String title = "";
    public static boolean IS_HOME = true;
    /**
     * Assigned from getSupportFragmentManager in onCreate. Every fragment change in this class
     * goes through it, so it refers to the most recently created instance of this activity.
     */
    public static FragmentManager fm;
    /**
     * Replaces whatever is in R.id.container with fragment, tagged with titles. With backstate the
     * transaction goes on the back stack, so Back restores the previous fragment; without it the
     * old fragment is dropped.
     */
    private static void openFragment(Fragment fragment, boolean backstate, String titles) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment, titles);
        if (backstate) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Updates the toolbar text and remembers the title. If TitleText is still null, the exception
     * is swallowed before title is assigned, so getTitles keeps the old value.
     */
    public static void setTitle(String titles) {
        try {
            TitleText.setText(titles);
            title = titles;
        } catch (Exception e) {
        }
    }

    public static String getTitles() {
        return title;
    }

    // An open child diary decides itself whether it may be replaced
    public static void addFragment(Fragment fragment, boolean backstate, String titles) {
        // The last fragment in the manager's list is taken as the one on screen. With an empty
        // list, as on the first call from onCreate, the fragment opens directly.
        List<Fragment> fList = fm.getFragments();
        if (fList.size() == 0) {
            openFragment(fragment, backstate, titles);
        } else {
            Fragment f = fList.get(fList.size() - 1);
            if (f instanceof TeacherChildDiaryFragment) {
                TeacherChildDiaryFragment fg = (TeacherChildDiaryFragment) f;
                // If the diary returns false, the request is dropped entirely and nothing is
                // opened.
                if (fg.isNeedToOpenFragment(fragment, backstate, titles)) {
                    openFragment(fragment, backstate, titles);
                }
            } else {
                openFragment(fragment, backstate, titles);

            }

        }
    }





    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment;
            switch (item.getItemId()) {
                case R.id.copyright:
                    fragment = new CopyrightFragment();
                    break;
                case R.id.help:
                    fragment = new HelpFragment();
                    break;
                case R.id.home:
                    fragment = new TeacherHomeFragment();
                    break;
                default:
                    fragment = new TeacherHomeFragment();
                    break;

            }
            // The tag is the title current at the moment of the tap, not one belonging to the new
            // fragment.
            addFragment(fragment, true, getTitles());

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        // Must be set before the addFragment call below, since addFragment reads the static fm.
        fm = getSupportFragmentManager();
        new HideKeyboard(findViewById(R.id.container_view), this);

        // A login stored while its password was still kept in plain text gets the hash now.
        String stored=App.pref.getString(Constant.LOGIN_RESPONSE,"");
        String loginJson=TeachLoginResponse.withHashedPassword(stored);
        // Written back only when the hash step changed the string, so an already converted login
        // causes no extra commit.
        if(!loginJson.equals(stored)){
            App.editor.putString(Constant.LOGIN_RESPONSE,loginJson).commit();
        }
        Gson gson = new Gson();
        TeachLoginResponse tlr=gson.fromJson(loginJson, TeachLoginResponse.class);
        // Without a parsed login and its result there is no teacher to show. All preferences are
        // cleared, the splash screen opens, and the return stops the rest of onCreate from
        // dereferencing tlr.
        if(tlr==null||tlr.getResult()==null){
            AppConfig.showToast("Something is wrong");
            App.editor.clear().commit();
            startActivity(new Intent(this,SplashActivity.class));
            finish();
            return;
        }
        // Shared through DataHolder so that fragments and getProfile can read the login and the
        // school id.
        DataHolder.setTeachLoginResponse(tlr);
        DataHolder.setSchoolId(tlr.getResult().getSchoolId());


        Toolbar toolbar = findViewById(R.id.toolbar);
        TitleText = toolbar.findViewById(R.id.toolbar_title);
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        findViewById(R.id.back).setOnClickListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle is attached to the drawer, and syncState aligns its icon with the drawer's
        // current open or closed state.
        EndDrawerToggle toggle = new EndDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        //name and email set
        View header = navigationView.getHeaderView(0);
        TextView teacherNameTV = header.findViewById(R.id.teacher_name_TV);
        TextView teacherEmailTV = header.findViewById(R.id.teacher_email_TV);
        teacherNameTV.setText(tlr.getResult().getName());
        teacherEmailTV.setText(tlr.getResult().getEmail());






        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);
        // The first home fragment is not put on the back stack, so Back from it is left to the
        // default activity behaviour.
        addFragment(new TeacherHomeFragment(), false, getTitles());
        // Runs after the home fragment is added, so a notification target opens on top of home.
        checkRequest();
        // The teacher id is set before the thumbnail updates, which receive it through
        // DataHolder.getTeacherId.
        DataHolder.setTeacherId(DataHolder.getTeachLoginResponse().getResult().getId());
        updatePhotoThumbnails(DataHolder.getTeacherId(),tlr.getResult().getSchoolId());
        updateProfileThumbnails(DataHolder.getTeacherId(),tlr.getResult().getSchoolId());


        // Colours the whole covid string yellow with a span from 0 to its length, and uses it as
        // the title of the drawer menu's second item (index 1).
        SpannableString s = new SpannableString(getResources().getString(R.string.covid));
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 0, s.length(), 0);

        navigationView.getMenu().getItem(1).setTitle(s);

    }



    private void checkRequest() {
        // Extras come from the intent that started the activity; without extras this is a normal
        // start and nothing more happens.
        if (getIntent().getExtras() != null) {
            String userId = getIntent().getExtras().getString("userid");
            String  key = getIntent().getExtras().getString("key");

            // The key is compared with fixed strings. A new-message key loads the profile for
            // userid and opens chat, a staff notification adds another home fragment to the back
            // stack, and any other key does nothing.
            if (key != null) {
                try {
                    if (key.equals("You have a new message")) {
                        Log.e("Data", "Sam------>>" + userId);
                        getProfile(userId);

                    }
                 else if (key.equals("staff notification")) {
                        addFragment(new TeacherHomeFragment(), true, getTitles());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Asks the server for the profile of studentid. On status "1" it copies the child's id, name
     * and image and both parent emails from result into DataHolder, then starts
     * TeacherChatActivity. Any other status or an HTTP error shows a toast. A missing JSON field
     * throws JSONException, which is caught below, so the chat is not opened.
     */
    private void getProfile(String studentid){
        AppConfig.getLoadInterface().getstudenprofilecall(studentid)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if(response.isSuccessful()){
                                // The body can be read only once, so its text is kept in
                                // responseString.
                                String responseString = response.body().string();
                                JSONObject jo = new JSONObject(responseString);

                                if (jo.getString("status").equals("1")) {

                                    Log.e("object", "" + jo);

                                    JSONObject result=jo.getJSONObject("result");
                                    // The teacher id is refreshed from the stored login so that it
                                    // is set alongside the child details before chat starts.
                                    DataHolder.setTeacherId(DataHolder.getTeachLoginResponse().getResult().getId());


                                    DataHolder.setChildId(result.getString("child_id"));
                                    DataHolder.setChildName(result.getString("child_name"));
                                    DataHolder.setChildImage(result.getString("image"));
                                    DataHolder.setEmailParent(result.getString("email"));
                                    DataHolder.setEmailParent2(result.getString("email2"));
                                    startActivity(new Intent(getApplicationContext(), TeacherChatActivity.class));
                                }
                                else {
                                    AppConfig.showToast("Something is wrong");
                                }

                            }
                            else {
                                AppConfig.showToast("Server Error");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        AppConfig.showToast("Server Error while login");
                    }
                });
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.absent_track:
                fragment = new TeacherAbsentTrackerFragment();
                break;
            case R.id.chat:
                fragment = new TeacherChatLanding();
                break;
            case R.id.covid:
                fragment = StudenListFragment.newInstance(true);
                break;
            case R.id.diary:
                fragment = new TeacherDiaryFragment();
                break;
            case R.id.home:
                fragment = new TeacherHomeFragment();
                break;
            case R.id.homework:
                fragment = new TeacherHomeworkFragment();
                break;
            case R.id.medicine:
                fragment = new TeacherMedicineFragment();
                break;
            case R.id.newsletter:
                fragment = new NewsLetterFragment();
                break;
            case R.id.photos:

                fragment = new ClassPhotosFragment();
                break;
            case R.id.pickup:
                fragment = new TeacherPickupFragment();
                break;
            case R.id.setting:
                fragment = new TeacherSettingFragment();
                break;
            case R.id.notifiaction:
                fragment = new NotificationFragment();
                break;
            case R.id.student_list:
                fragment = StudenListFragment.newInstance(false);
                break;
            default:
                fragment = new TeacherHomeFragment();
                break;

        }

        addFragment(fragment, true, getTitles());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer sits at the end edge, matching EndDrawerToggle, so it is closed with
        // GravityCompat.END.
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The toolbar back button goes through onBackPressed so it gets the same fragment checks
        // as the system Back.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }

    }

    /**
     * Checks the teacher's profile for schoolid and parentid. Builds with HMS active use the
     * Huawei endpoint and others use checkTeacherprofilecall1. A status other than "1" logs the
     * teacher out: preferences are cleared, the splash screen starts and this activity finishes.
     * HTTP errors and failures only show a toast.
     */
    private void checkProfile(String schoolid, final String parentid) {
        Log.e("---->", schoolid + "  , " + parentid);
        Call<ResponseBody> call = BuildConfig.IS_HMS_ACTIVE ? AppConfig.getLoadInterface().checkTeacherprofilecallHuawei(schoolid, parentid)
                : AppConfig.getLoadInterface().checkTeacherprofilecall1(schoolid, parentid) ;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseString = response.body().string();
                        JSONObject jo = new JSONObject(responseString);
                        Log.e("---->","Response : "+jo);

                        if (jo.getString("status").equals("1")) {
                            Log.e("Status", "---Success---" + jo);
                        } else {
                            AppConfig.showToast("Something is wrong");
                            Log.e("Status", "---Something is wrong---" + jo);
                            App.editor.clear().commit();
                            TeacherHomeActivity.this.startActivity(new Intent(TeacherHomeActivity.this,SplashActivity.class));
                            finish();
                        }

                    } else {
                        AppConfig.showToast("Server Error");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server Error while login");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the last fragment in the manager's list is consulted.
        List<Fragment> fList = getSupportFragmentManager().getFragments();
        Fragment f = fList.get(fList.size() - 1);
        // Class photos and child diary fragments decide through isNeedToClose. When it returns
        // false, the press is consumed and nothing is popped.
        if (f instanceof ClassPhotosFragment) {
            ClassPhotosFragment fc = (ClassPhotosFragment) f;
            if (fc.isNeedToClose()) {
                super.onBackPressed();
            }


        } else if(f instanceof TeacherChildDiaryFragment){
            TeacherChildDiaryFragment fc = (TeacherChildDiaryFragment)f;
            if (fc.isNeedToClose()) {
                super.onBackPressed();
            }

        }else {
            // For any other fragment, the default handling pops the back stack, or finishes the
            // activity when the stack is empty.
            super.onBackPressed();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the share-photo request code from ClassPhotosFragment is matched here.
            case ClassPhotosFragment.PERMISSION_REQUEST_CODE_SHARE_PHOTO: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
            }

        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        List<Fragment> listFragments = getSupportFragmentManager().getFragments();
        for (Fragment f :
                listFragments) {
            if (f instanceof ClassPhotosFragment) {
                ClassPhotosFragment fc = (ClassPhotosFragment) f;
                fc.getImagesCall();


            }
        }
    }


}
