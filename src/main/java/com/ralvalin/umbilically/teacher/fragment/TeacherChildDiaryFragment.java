/*
 * Lets a teacher page through one child's diary by day. The header shows a dd/MM/yyyy date held in
 * the Calendar c, and the previous and next arrows move c by one day. For today the frame diary_FL
 * holds a DiaryPagerFragment; for any other day it holds a DiaryFragmentParent, shown after that
 * day's entries are fetched into DataHolder. Next is disabled while today is shown, so the user
 * can step back from today and forward again but never past it. The back-handling methods forward
 * to the top child fragment when that fragment is a DiaryPagerFragment.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.fragment.DiaryFragmentParent;
import com.ralvalin.umbilically.teacher.responses.GetChildDiaryResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.OnBackPressed;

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

public class TeacherChildDiaryFragment extends Fragment implements OnBackPressed, View.OnClickListener {

    View view;
    TextView dateTV;
    Calendar c;
    SimpleDateFormat df;
    String formattedDate;
    String todayDate;
    /**
     * Bundle key under which the school id is handed to DiaryFragmentParent.
     */
    public static final String SCHOOL_ID = "SCHOOL_ID";

    public TeacherChildDiaryFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_diary, container, false);

        c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());
        // todayDate is fixed at creation, and every later date is compared with this string to
        // decide which child fragment to show.
        todayDate = df.format(c.getTime());
        dateTV = view.findViewById(R.id.date_TV);
        dateTV.setText(formattedDate);
        DataHolder.setDate(formattedDate);

        // Next starts disabled and dimmed because the screen opens on today.
        view.findViewById(R.id.next_IV).setEnabled(false);
        view.findViewById(R.id.next_IV).setAlpha(0.3f);

        view.findViewById(R.id.next_IV).setOnClickListener(this);
        view.findViewById(R.id.previous_IV).setOnClickListener(this);

        goToDiaryPagerFragment();

        return view;
    }

    @Override
    public void onClick(View view) {
        // An offline tap returns before c moves, so the shown date stays as it was.
        if (!Connection.isOnline(requireContext())) {
            AppConfig.showToast("Check your internet connection");
            return;
        }
        switch (view.getId()) {
            case R.id.next_IV:
                c.add(Calendar.DATE, 1);
                break;

            case R.id.previous_IV:
                c.add(Calendar.DATE, -1);
                break;
        }

        // The parameter view shadows the field, which is why the arrow lookups below go through
        // this.view to reach the inflated layout.
        formattedDate = df.format(c.getTime());
        Log.v("PREVIOUS DATE : ", formattedDate);
        dateTV.setText(formattedDate);

        // Dates are compared as formatted strings, so the time of day inside c does not matter.
        // Tapping previous twice from today and then next once lands on yesterday, loads it and
        // keeps next enabled; a second tap on next matches todayDate, dims next again and puts the
        // pager back.
        if (todayDate.equals(formattedDate)) {
            this.view.findViewById(R.id.next_IV).setEnabled(false);
            this.view.findViewById(R.id.next_IV).setAlpha(0.3f);
            goToDiaryPagerFragment();

        } else {
            this.view.findViewById(R.id.next_IV).setEnabled(true);
            this.view.findViewById(R.id.next_IV).setAlpha(1f);
            goToDiaryLatestPagerFragment(formattedDate);

        }

    }

    private void goToDiaryLatestPagerFragment(String date) {
        // Clearing before the request means a failed request, or a status other than "1", leaves
        // an empty diary rather than the previous day's entries.
        DataHolder.setChildDiary(new ArrayList<>());
        AppConfig.getLoadInterface().getChildDiaryById(DataHolder.getSelectedChildId(), date).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        DataHolder.setChildDiary(new ArrayList<>());
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status").equals("1")) {
                                GetChildDiaryResponse diaryResponse = gson.fromJson(result, GetChildDiaryResponse.class);
                                DataHolder.setChildDiary(diaryResponse.getResult());
                            }

                        } else {
                            AppConfig.showToast("server error");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppConfig.showToast("Can't connect to server.");
                }

                // The reply can arrive after the fragment is detached, when
                // getChildFragmentManager() would throw, so the swap is skipped in that case.
                // commitAllowingStateLoss lets the transaction run even if the fragment state has
                // already been saved by then.
                if (getActivity() != null && isAdded()) {
                    Fragment fragment = new DiaryFragmentParent();
                    Bundle bundle = new Bundle();
                    bundle.putString(SCHOOL_ID, DataHolder.getSchoolId());
                    fragment.setArguments(bundle);

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.replace(R.id.diary_FL, fragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Answered as an HTTP error is: the message, then the empty diary of the new day.
                onResponse(call, Response.error(503, ResponseBody.create(null, "")));
            }
        });
    }

    /**
     * Requires arguments that carry CHILD_NAME and PARENT_NAME, because getArguments() is
     * dereferenced directly. It uses a plain commit because it runs from onCreateView or a click,
     * not from a network callback.
     */
    private void goToDiaryPagerFragment() {
        Fragment fragment = new DiaryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHILD_NAME", getArguments().getString("CHILD_NAME"));
        bundle.putString("PARENT_NAME", getArguments().getString("PARENT_NAME"));
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.diary_FL, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Asks the top child, the last entry of getFragments(), whether back should close this screen.
     * A DiaryPagerFragment decides for itself, and any other child, such as DiaryFragmentParent,
     * lets it close. At least one child fragment must exist, as get(size - 1) throws on an empty
     * list.
     */
    @Override
    public boolean isNeedToClose() {
        List<Fragment> childFragment = getChildFragmentManager().getFragments();
        Fragment fragment = childFragment.get(childFragment.size() - 1);
        if (fragment instanceof DiaryPagerFragment)
            return ((DiaryPagerFragment) fragment).isNeedToClose();
        return true;

    }

    /**
     * Applies the same delegation to opening a fragment: only a DiaryPagerFragment on top can
     * refuse, and otherwise the answer is true.
     */
    @Override
    public boolean isNeedToOpenFragment(Fragment fragment, boolean isNeedToAddBackStack, String tag) {

        List<Fragment> childFragment = getChildFragmentManager().getFragments();
        Fragment topFragment = childFragment.get(childFragment.size() - 1);
        if (topFragment instanceof DiaryPagerFragment)
            return ((DiaryPagerFragment) topFragment).isNeedToOpenFragment(fragment, isNeedToAddBackStack, tag);

        return true;
    }

}
