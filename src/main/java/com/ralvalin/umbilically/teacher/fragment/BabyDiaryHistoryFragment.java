/*
 * Day-by-day history view of the selected child's diary: it opens on today with the forward arrow
 * disabled and shows a pager for the displayed date. Each arrow tap moves the calendar one day,
 * updates the date label, puts in a pager for the new date at once, and re-fetches the whole diary
 * into DataHolder; the fetch callback then replaces the pager again with the date current when it
 * runs. Comparing the displayed date string with todayDate keeps the user from stepping past
 * today.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.fragment.BabyDiaryPagerFragment;
import com.ralvalin.umbilically.parent.fragment.DiaryFragment;
import com.ralvalin.umbilically.parent.responses.GetBabyDiaryResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyDiaryHistoryFragment extends Fragment implements View.OnClickListener {

    SimpleDateFormat df;
    /**
     * formattedDate is the day currently shown and changes with each arrow tap; todayDate is fixed
     * at creation and marks the forward limit.
     */
    String formattedDate, todayDate;
    Calendar c;
    TextView dateTV;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_diary, container, false);

        c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());
        todayDate = formattedDate;

        dateTV = view.findViewById(R.id.date_TV);
        dateTV.setText(formattedDate);

        // Forward starts disabled and dimmed because the first day shown is today.
        view.findViewById(R.id.next_IV).setEnabled(false);
        view.findViewById(R.id.next_IV).setAlpha(0.3f);

        view.findViewById(R.id.next_IV).setOnClickListener(this);
        view.findViewById(R.id.previous_IV).setOnClickListener(this);

        // Only one fetch starts here; later fetches come from arrow taps through updatePage.
        getBabyListDiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(), DataHolder.getSelectedChildId());

        return view;
    }


    private void getBabyListDiary(String schoolId, String studentId) {
        Call<ResponseBody> call = null;
        if (DataHolder.isTeacherVersion())
            call = AppConfig.getLoadInterface().getbabydiary(schoolId, studentId, "teacher");
        else
            call = AppConfig.getLoadInterface().getbabydiary(schoolId, studentId, "parent");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        // The list is emptied first, so a status other than "1" or a parse error
                        // leaves no entries for the pager.
                        DataHolder.setBabyDiary(new ArrayList<>());
                        if(response.isSuccessful()) {
                            Gson gson = new Gson();
                            String jsonResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                GetBabyDiaryResponse babyDiaryResponse = gson.fromJson(jsonResponse, GetBabyDiaryResponse.class);
                                DataHolder.setBabyDiary(babyDiaryResponse.getResult());
                            }
                        }
                        else
                            AppConfig.showToast("server error");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Runs after the try block even when reading or parsing failed, so the pager
                    // is rebuilt for whatever formattedDate holds when this callback fires; after
                    // several quick taps, the latest date wins.
                    goToBabyFragment(formattedDate);

                } else
                    AppConfig.showToast("Can't connect to server.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    private void goToBabyFragment(String currentDate) {
        if (getActivity() != null && isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString(DiaryFragment.SELECTED_DATE, currentDate);

            Fragment fragment = new BabyDiaryPagerFragment();
            fragment.setArguments(bundle);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fade in and out softens the swap, since the pager is replaced both on the tap
            // and again when the fetch returns.
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.replace(R.id.diary_FL, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_IV:
                // Calendar.add rolls over month and year boundaries, so moving forward from the
                // last day of a month gives the first day of the next.
                c.add(Calendar.DATE, 1);
                updatePage();
                break;

            case R.id.previous_IV:
                c.add(Calendar.DATE, -1);
                updatePage();
                break;
        }

        // Runs for any click after the switch; the new date string drives both the label and the
        // forward-arrow check.
        formattedDate = df.format(c.getTime());
        Log.v("PREVIOUS DATE : ", formattedDate);
        dateTV.setText(formattedDate);

        // No moving past today
        if (todayDate.equals(formattedDate)) {
            view.findViewById(R.id.next_IV).setEnabled(false);
            view.findViewById(R.id.next_IV).setAlpha(0.3f);
        } else {
            view.findViewById(R.id.next_IV).setEnabled(true);
            view.findViewById(R.id.next_IV).setAlpha(1f);
        }

        // Shows the new day right away from the current shared list; the fetch started by
        // updatePage replaces it again when it returns.
        goToBabyFragment(formattedDate);
    }

    public void updatePage() {

        // Re-fetches the whole diary rather than one day; the date shown is picked only when the
        // pager is built.
        getBabyListDiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(), DataHolder.getSelectedChildId());

    }
}
