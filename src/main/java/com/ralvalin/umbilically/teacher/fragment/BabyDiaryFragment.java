/*
 * Teacher-side baby diary screen for the selected child: it loads the child's diary into the
 * shared DataHolder list, shows it in a BabyDiaryPagerFragment for today's date, and lets the
 * teacher pick a template or type a comment and post it. onCreateView inflates the layout, wires
 * the listeners, empties the shared list, fixes today's date string, then starts the diary fetch
 * and the template fetch. Each diary fetch (from onCreateView, onResume and onUpdate after a
 * posted comment) refills DataHolder and swaps in a fresh pager in the diary_FL container. Diaper,
 * food, sleep and history taps push those screens through TeacherHomeActivity.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.fragment.BabyDiaryPagerFragment;
import com.ralvalin.umbilically.parent.fragment.DiaryFragment;
import com.ralvalin.umbilically.parent.pogo.BabyDiary;
import com.ralvalin.umbilically.parent.responses.GetBabyDiaryResponse;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.babydiary.BaseBabyDiaryFragment;
import com.ralvalin.umbilically.teacher.fragment.babydiary.DiaperFragment;
import com.ralvalin.umbilically.teacher.fragment.babydiary.FoodFragment;
import com.ralvalin.umbilically.teacher.fragment.babydiary.SleepFragment;
import com.ralvalin.umbilically.teacher.responses.GetDiaryComments;
import com.ralvalin.umbilically.teacher.responses.GetDiaryCommentsResult;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.MyTextChangeListener;
import com.ralvalin.umbilically.util.UpdateBabyDiary;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyDiaryFragment extends BaseBabyDiaryFragment implements View.OnClickListener, UpdateBabyDiary {
    /**
     * Today's date is read once in onCreateView and kept as a "dd/MM/yyyy" string (two-digit day,
     * two-digit month, four-digit year) that every pager load in this fragment uses.
     */
    SimpleDateFormat df;
    String formattedDate;
    Calendar c;
    View view;
    /**
     * Sent to addbabydiary with every posted comment, as the argument right after the comment
     * text.
     */
    public static final String COMMENT = "COMMENT";


    /**
     * Starts at the fragment's creation time; setSendTime replaces it with today at a chosen hour
     * and minute.
     */
    protected long sendTime = System.currentTimeMillis();
    /**
     * Filled by the getDiaryComments callback with placeholders already replaced; it stays null
     * until that callback succeeds with status "1".
     */
    private String[] arrayTemplateMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initListeners and the network callbacks look up child views
        // through it, so it must be set before initListeners runs.
        view = inflater.inflate(R.layout.fragment_teacher_baby_diary, container, false);

        initListeners();


        // Starts from an empty shared list; getBabyListDiary fills it once the server answers.
        DataHolder.setBabyDiary(new ArrayList<BabyDiary>());

        c = Calendar.getInstance();

        df = new SimpleDateFormat("dd/MM/yyyy");
        // Fixed at creation, so the pager keeps showing this day even if the screen stays open
        // past midnight.
        formattedDate = df.format(c.getTime());

        // onResume runs the same fetch, so on first display two diary requests are in flight and
        // the pager is replaced once per answer.
        getBabyListDiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(), DataHolder.getSelectedChildId());


        view.findViewById(R.id.diary_FL).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_history_layout).setVisibility(View.VISIBLE);


        // The arguments bundle must carry CHILD_NAME and PARENT_NAME; they replace the %childname%
        // and %parentname% placeholders in the templates.
        getDiaryComments(getArguments().getString("CHILD_NAME"), getArguments().getString("PARENT_NAME"));
        return view;
    }

    public void initListeners() {
        view.findViewById(R.id.diaper_LL).setOnClickListener(this);
        view.findViewById(R.id.food_LL).setOnClickListener(this);
        view.findViewById(R.id.sleep_LL).setOnClickListener(this);
        view.findViewById(R.id.show_full_history).setOnClickListener(this);
        // Lists whatever arrayTemplateMessages holds at the moment of the tap, so the choices
        // depend on the template fetch having finished.
        view.findViewById(R.id.use_template).setOnClickListener((v) -> {
            EditText messageBox = view.findViewById(R.id.baby_diary_teacher_comment);

            AlertDialog.Builder templateBuilder = new AlertDialog.Builder(getActivity());
            templateBuilder.setTitle("Choose a template");
            // -1 leaves no item preselected; choosing one overwrites the message box, and that
            // change runs the text watcher, which enables the save button.
            templateBuilder.setSingleChoiceItems(arrayTemplateMessages, -1, (dialog, item) -> {
                messageBox.setText(arrayTemplateMessages[item]);
                dialog.dismiss();
            });
            AlertDialog alert = templateBuilder.create();
            alert.show();
        });

        // The box is cleared as soon as the request is queued, before the server answers; the
        // clearing runs the text watcher and disables the save button again.
        view.findViewById(R.id.saveTeacherComment).setOnClickListener((v) -> {
            EditText messageBox = view.findViewById(R.id.baby_diary_teacher_comment);
            addTeacherComment(messageBox.getText().toString());
            messageBox.setText("");

        });

        EditText messageBox = view.findViewById(R.id.baby_diary_teacher_comment);
        // Save is enabled only when the trimmed text is non-empty, so a box holding just "   "
        // keeps it disabled.
        messageBox.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = messageBox.getText().toString().trim();
                BabyDiaryFragment.this.view.findViewById(R.id.saveTeacherComment).setEnabled(!msg.isEmpty());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initListeners reach this method, so each click picks one
        // of the four screens.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.diaper_LL:
                fragment = new DiaperFragment();
                break;
            case R.id.food_LL:
                fragment = new FoodFragment();
                break;

            case R.id.sleep_LL:
                fragment = new SleepFragment();
                break;

            case R.id.show_full_history:
                fragment = new BabyDiaryHistoryFragment();
                break;

        }
        // Pushed onto the activity's back stack, with the activity's current titles passed along.
        TeacherHomeActivity.addFragment(fragment, true, TeacherHomeActivity.getTitles());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches on every return to this screen, so entries added in the diaper, food or sleep
        // screens show up when the user comes back.
        TeacherHomeActivity.setTitle(getResources().getString(R.string.baby_diary));
        getBabyListDiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(), DataHolder.getSelectedChildId());

    }


    private void goToBabyFragment(String currentDate) {
        // Network callbacks can arrive after the fragment is detached; getChildFragmentManager
        // throws when the fragment is not added, so the replace is skipped then.
        if (getActivity() != null && isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString(DiaryFragment.SELECTED_DATE, currentDate);
            Fragment fragment = new BabyDiaryPagerFragment();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Each call replaces the pager in diary_FL and adds a back-stack entry in the child
            // manager; commitAllowingStateLoss avoids the IllegalStateException that commit()
            // throws when a callback lands after the state has been saved.
            transaction.replace(R.id.diary_FL, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }


    private void getBabyListDiary(String schoolId, String studentId) {
        Call<ResponseBody> call = null;
        // The last argument tells the server which role is asking, "teacher" or "parent", based on
        // DataHolder.isTeacherVersion().
        if (DataHolder.isTeacherVersion())
            call = AppConfig.getLoadInterface().getbabydiary(schoolId, studentId, "teacher");
        else
            call = AppConfig.getLoadInterface().getbabydiary(schoolId, studentId, "parent");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        // The list is reset before parsing, so a status other than "1" or a parse
                        // error leaves it empty rather than stale.
                        DataHolder.setBabyDiary(new ArrayList<>());
                        if(response.isSuccessful()) {
                            Gson gson = new Gson();
                            String jsonResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("status");
                            // Only status "1" is read as a result; any other status keeps the
                            // empty list but still reloads the pager below.
                            if (status.equals("1")) {
                                GetBabyDiaryResponse babyDiaryResponse = gson.fromJson(jsonResponse, GetBabyDiaryResponse.class);
                                DataHolder.setBabyDiary(babyDiaryResponse.getResult());
                                List<BabyDiary> currentBabyDaries = new ArrayList<BabyDiary>();
                                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                List<BabyDiary> babyDiaries = DataHolder.getBabyDiary();
                                if (babyDiaries != null) {
                                    for (int i = 0; i < babyDiaries.size(); i++) {
                                        BabyDiary babyDairy = babyDiaries.get(i);
                                        // Each entry's getTimediary is formatted with the same
                                        // "dd/MM/yyyy" pattern, so any entry made at any time
                                        // today matches formattedDate by plain string comparison.
                                        String babyDairyDate = df.format(babyDairy.getTimediary());
                                        if (formattedDate.equals(babyDairyDate))
                                            currentBabyDaries.add(babyDiaries.get(i));
                                    }
                                }
                            }
                            // Reached whenever the body was read and parsed, whatever the status;
                            // an IOException or JSONException skips it and leaves the old pager in
                            // place.
                            goToBabyFragment(formattedDate);
                        }
                        else
                            AppConfig.showToast("server error");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else
                    AppConfig.showToast("Can't connect to server.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });


    }
    private void getDiaryComments(String childname, String parentname) {
        // The school id here comes from DataHolder.getSchoolId(), not from the teacher login
        // response used by the other requests.
        Call<ResponseBody> call = AppConfig.getLoadInterface().getDiaryComments(DataHolder.getSchoolId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            GetDiaryComments diaryComments = gson.fromJson(jsonResponse, GetDiaryComments.class);
                            List<String> messages = new ArrayList<>();
                            List<GetDiaryCommentsResult> result = diaryComments.getResult();
                            // Fill the template placeholders with the child's and parent's names
                            for (GetDiaryCommentsResult message:result)
                                messages.add(message.getComment().replace("%childname%", childname).replace("%parentname%", parentname));
                            // toArray with an array of exactly the right size fills and returns
                            // that same array; two templates from the server give an array of
                            // length 2.
                            arrayTemplateMessages = new String[messages.size()];
                            arrayTemplateMessages = messages.toArray(arrayTemplateMessages);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void addTeacherComment(String comment) {
        // Captured before the request so both callbacks toast with the context the fragment had
        // when the comment was sent.
        Context context = getContext();
        // School id and teacher id come from the login response and the child from the current
        // selection; the timestamp is the moment of sending.
        Call<ResponseBody> call = AppConfig.getLoadInterface()
                .addbabydiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                        DataHolder.getTeachLoginResponse().getResult().getId(),
                        DataHolder.getSelectedChildId(),
                        comment,
                        COMMENT,
                        System.currentTimeMillis());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error code is a failure too: the comment was not stored.
                if (!response.isSuccessful()) {
                    Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(context, "SEND", Toast.LENGTH_LONG).show();
                // onUpdate starts a fresh diary fetch whose callback replaces the pager again; the
                // immediate replace below shows the current shared list without waiting for it.
                onUpdate();
                goToBabyFragment(formattedDate);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void setSendTime(final int hourOfDay, final int minute) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        now.set(Calendar.MINUTE, minute);
        sendTime = now.getTimeInMillis();
    }

    @Override
    public void onUpdate() {
        getBabyListDiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(), DataHolder.getSelectedChildId());
    }
}
