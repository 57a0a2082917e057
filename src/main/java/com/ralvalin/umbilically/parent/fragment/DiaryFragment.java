/*
 * Shows the diary one day at a time, starting today, by placing a child fragment in the diary_FL
 * container. A babyteacher value of "0" selects the child diary, which is fetched anew for each
 * date and shown by DiaryFragmentParent. Any other value, null included, selects the baby diary,
 * which is fetched once on creation into DataHolder and shown by BabyDiaryPagerFragment with the
 * chosen date as argument. The previous and next arrows move the shared calendar c by one day, and
 * next stays disabled while the shown date is today.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.responses.GetBabyDiaryResponse;
import com.ralvalin.umbilically.teacher.responses.GetChildDiaryResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaryFragment extends Fragment implements View.OnClickListener {

    View view;
    /**
     * Calendar of the date on screen; the arrows move it, and getChildListDiary measures its
     * distance from now.
     */
    Calendar c;
    SimpleDateFormat df;
    String formattedDate;
    /**
     * Today's date in the same dd/MM/yyyy form, fixed at creation; the arrows compare
     * formattedDate with it to turn the next arrow off and on.
     */
    String todayDate;
    TextView dateTV;

    /**
     * Bundle key under which goToBabyFragment passes the shown dd/MM/yyyy date to
     * BabyDiaryPagerFragment.
     */
    public static final String SELECTED_DATE = "SELECTED_DATE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParentHomeActivity.IS_HOME = false;
        view = inflater.inflate(R.layout.fragment_diary, container, false);
        c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());
        todayDate = formattedDate;
        dateTV = view.findViewById(R.id.date_TV);
        dateTV.setText(formattedDate);

        //disable next_IV button for today's date
        view.findViewById(R.id.next_IV).setEnabled(false);
        // Alpha 0.3 greys out the disabled arrow; the previous branch of onClick restores it to 1.
        view.findViewById(R.id.next_IV).setAlpha(.3f);

        view.findViewById(R.id.next_IV).setOnClickListener(this);
        view.findViewById(R.id.previous_IV).setOnClickListener(this);


        if (DataHolder.getParentLoginResponse().getResult().getBabyteacher() != null &&
                DataHolder.getParentLoginResponse().getResult().getBabyteacher().equals("0")) {

            //call get Child Diary API
            getChildListDiary(DataHolder.getParentLoginResponse().getResult().getChildId(), formattedDate);

        } else {
            //call get Baby Diary API
            getBabyListDiary(DataHolder.getParentLoginResponse().getResult().getSchoolId(), DataHolder.getParentLoginResponse().getResult().getChildId());

        }


        return view;
    }

    /**
     * Replaces whatever fills diary_FL with a new pager for the given date, using the child
     * fragment manager. Each call adds a back stack entry. commitAllowingStateLoss lets the commit
     * go through even after the state was saved, which can happen when a network reply comes late.
     */
    private void goToBabyFragment(String formattedDate) {

        if (getActivity() != null && isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString(SELECTED_DATE, formattedDate);
            BabyDiaryPagerFragment pagerFragment = new BabyDiaryPagerFragment();
            pagerFragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.diary_FL, pagerFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next_IV:
                // Next only moves toward today: it is enabled only on past dates, so this step
                // never passes todayDate.
                c.add(Calendar.DATE, 1);
                formattedDate = df.format(c.getTime());
                Log.v("NEXT DATE : ", formattedDate);
                dateTV.setText(formattedDate);
                // The baby branch only swaps in a pager for the new date, using the list already
                // in DataHolder, with no new request; the child branch fetches that date. An
                // exception while checking falls back to the child diary.
                try {
                    if (DataHolder.getParentLoginResponse().getResult().getBabyteacher() == null ||
                            !DataHolder.getParentLoginResponse().getResult().getBabyteacher().equals("0"))
                        goToBabyFragment(formattedDate);
                    else
                        getChildListDiary(DataHolder.getParentLoginResponse().getResult().getChildId(), formattedDate);
                } catch (Exception e) {
                    getChildListDiary(DataHolder.getParentLoginResponse().getResult().getChildId(), formattedDate);
                }

                // Comparing the formatted dd/MM/yyyy strings ignores the time of day held in c.
                if (todayDate.equals(formattedDate)) {
                    //disable next_IV button for today's date
                    view.findViewById(R.id.next_IV).setEnabled(false);
                    view.findViewById(R.id.next_IV).setAlpha(.3f);
                }

                break;

            case R.id.previous_IV:

                c.add(Calendar.DATE, -1);
                formattedDate = df.format(c.getTime());
                Log.v("PREVIOUS DATE : ", formattedDate);
                dateTV.setText(formattedDate);

                //enable next_IV button for past dates
                if (!(todayDate.equals(formattedDate))) {
                    view.findViewById(R.id.next_IV).setEnabled(true);
                    view.findViewById(R.id.next_IV).setAlpha(1f);
                }
                try {
                    if (DataHolder.getParentLoginResponse().getResult().getBabyteacher() == null ||
                            !DataHolder.getParentLoginResponse().getResult().getBabyteacher().equals("0"))
                        goToBabyFragment(formattedDate);
                    else
                        getChildListDiary(DataHolder.getParentLoginResponse().getResult().getChildId(), formattedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    getChildListDiary(DataHolder.getParentLoginResponse().getResult().getChildId(), formattedDate);

                }
                break;


        }
    }


    /**
     * Fetches the whole baby diary for the school and child, with no date sent, using "teacher" or
     * "parent" as the role depending on DataHolder.isTeacherVersion. The stored list is emptied
     * before parsing, so a status other than "1" or a read or parse error leaves an empty list
     * instead of older entries. The pager is opened for formattedDate whenever the HTTP call
     * succeeded.
     */
    private void getBabyListDiary(String SchoolID, String Childid) {

        Call<ResponseBody> call;

        if (DataHolder.isTeacherVersion())
            call = AppConfig.getLoadInterface().getbabydiary(SchoolID, Childid, "teacher");
        else
            call = AppConfig.getLoadInterface().getbabydiary(SchoolID, Childid, "parent");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {

                        DataHolder.setBabyDiary(new ArrayList<>());
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();

                            String responses = response.body().string();
                            JSONObject jsonObject = new JSONObject(responses);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                GetBabyDiaryResponse getBabyDiaryResponseData = gson.fromJson(responses, GetBabyDiaryResponse.class);
                                DataHolder.setBabyDiary(getBabyDiaryResponseData.getResult());
                            }


                        } else
                            AppConfig.showToast("server error");

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    goToBabyFragment(formattedDate);

                } else {
                    AppConfig.showToast("Can't connect to server.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

            }
        });

    }


    /**
     * Logs the diary opening with its distance in days from now, then fetches the child diary for
     * one date. The stored list is emptied before the reply is parsed, so a status other than "1"
     * shows an empty diary. A DiaryFragmentParent, given the school id, then replaces diary_FL if
     * the fragment is still attached.
     */
    private void getChildListDiary(String childId, String date) {

        AmplitudeManager.openedDiaryEvent(getDaysDifference(Calendar.getInstance().getTime(), c.getTime()));

        AppConfig.getLoadInterface().getChildDiaryById(childId, date).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer for a date the arrows have already left is dropped, so the shown date
                // keeps its own entries.
                if (!date.equals(formattedDate)) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {

                        DataHolder.setChildDiary(new ArrayList<>());

                        if (response.isSuccessful()) {
                            Gson gson = new Gson();

                            String responses = response.body().string();
                            JSONObject jsonObject = new JSONObject(responses);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                GetChildDiaryResponse getChildDiaryResponseData = gson.fromJson(responses, GetChildDiaryResponse.class);
                                DataHolder.setChildDiary(getChildDiaryResponseData.getResult());
                            }


                        } else
                            AppConfig.showToast("server error");

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Network replies can outlive the fragment, and getChildFragmentManager throws
                    // when it is not attached, so the swap is skipped in that case.
                    if (getActivity() != null && isAdded()) {
                        DiaryFragmentParent childDiaryFragment = new DiaryFragmentParent();
                        Bundle bundle = new Bundle();
                        bundle.putString("SCHOOL_ID", DataHolder.getParentLoginResponse().getResult().getSchoolId());
                        childDiaryFragment.setArguments(bundle);

                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        ft.replace(R.id.diary_FL, childDiaryFragment);
                        ft.addToBackStack(null);
                        ft.commitAllowingStateLoss();
                    }


                } else {
                    AppConfig.showToast("Can't connect to server.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * Whole days from time to currentTime, truncated toward zero. c keeps the time of day it was
     * created with, so a date two steps back gives 2 days plus the time elapsed since creation,
     * which truncates to 2. Today gives 0, and a null argument also gives 0.
     */
    private int getDaysDifference(Date currentTime, Date time) {
        if (currentTime != null && time != null) {
            return (int) ((currentTime.getTime() - time.getTime()) / DateUtils.DAY_IN_MILLIS);
        } else {
            return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ParentHomeActivity.setTitle("Child Diary");
        // The back button lives in the host activity's layout, so it is found through getActivity
        // rather than through this fragment's view.
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
