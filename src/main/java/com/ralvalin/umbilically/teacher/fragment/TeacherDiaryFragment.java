/*
 * Shows the teacher's daily diary overview as a three-column grid of children for today's date.
 * onCreateView builds one ChildListDiaryRVAdapter and attaches it. Each onResume empties that
 * adapter, formats the current date as dd/MM/yyyy and requests the list for the school and the
 * logged-in teacher, and the callback hands the result to the same adapter. childListCall can
 * instead fill the same RecyclerView with a SelectChildRVAdapter built from the school's child
 * list.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.ChildListDiaryRVAdapter;
import com.ralvalin.umbilically.teacher.adapter.SelectChildRVAdapter;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.teacher.responses.GetChildListDiaryResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.GridSpacingItemDecoration;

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

public class TeacherDiaryFragment extends Fragment {
    View view;
    /**
     * The date is taken again on every resume, so after midnight the new day is requested.
     */
    Calendar c;
    SimpleDateFormat df;
    String formattedDate;

    public TeacherDiaryFragment() {
        // Required empty public constructor
    }

    /**
     * Created once in onCreateView and reused, so onResume and the request callback depend on the
     * view having been created first.
     */
    ChildListDiaryRVAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_diary, container, false);

        // Marks the host activity as off the home screen; TeacherHomeFragment sets the flag back
        // to true.
        TeacherHomeActivity.IS_HOME = false;
        c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());

        adapter = new ChildListDiaryRVAdapter(getActivity());

        RecyclerView dailyDiaryRV = view.findViewById(R.id.teacher_diary_RV);

        // Three columns, matching the 3 passed to GridSpacingItemDecoration, with a 3 dp gap
        // converted to pixels by App.dpToPx.
        dailyDiaryRV.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        dailyDiaryRV.addItemDecoration(new GridSpacingItemDecoration(3, App.dpToPx(3), true, getActivity()));
        dailyDiaryRV.setItemAnimator(new DefaultItemAnimator());
        dailyDiaryRV.setAdapter(adapter);

        return view;
    }


    /**
     * Requests the diary list for one school, the logged-in teacher and a dd/MM/yyyy date. A
     * "status" of "1" replaces the adapter data and any other status shows "No data Found"; a
     * non-2xx reply, a read or parse error and a network failure all end in "Server error".
     */
    private void childListDiaryCall(String schoolId, String date) {

        AppConfig.getLoadInterface().getChildListDiary(schoolId, DataHolder.getTeachLoginResponse().getResult().getId(), date)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        Gson gson = new Gson();
                        String result = response.body().string();
                        Log.e("Response", "--------Sam--------> " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("1")) {
                            GetChildListDiaryResponse listResponse = gson.fromJson(result, GetChildListDiaryResponse.class);

                            // setData is given the whole result, so the grid shows only this
                            // response and nothing from earlier calls.
                            adapter.setData(listResponse.getResult());
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("Server error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server error");
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server error");
            }
        });
    }

    /**
     * Each success builds a new SelectChildRVAdapter with Constant.Diary and sets it on
     * teacher_diary_RV in place of the current adapter. addItemDecoration adds to any decoration
     * already on the view rather than replacing it. Read and parse errors are only logged here,
     * with no toast.
     */
    private void childListCall(String schoolId, View view) {

        AppConfig.getLoadInterface().childListCall(schoolId, DataHolder.getTeachLoginResponse().getResult().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        Gson gson = new Gson();
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("1")) {
                            ChildListResponse listResponse = gson.fromJson(result, ChildListResponse.class);
                            RecyclerView rv = view.findViewById(R.id.teacher_diary_RV);
                            SelectChildRVAdapter mAdapter = new SelectChildRVAdapter(getActivity(), listResponse.getResult(), Constant.Diary);
                            rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                            rv.addItemDecoration(new GridSpacingItemDecoration(3, App.dpToPx(3), true, getActivity()));
                            rv.setItemAnimator(new DefaultItemAnimator());
                            rv.setAdapter(mAdapter);
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("server error");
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
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        TeacherHomeActivity.setTitle("Child Diary");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        // Emptying the adapter first keeps the last visit's children off the grid while the new
        // request is pending, and leaves the grid empty if that request fails.
        adapter.setData(new ArrayList<>());
        // Uses a fresh Calendar instead of c, whose time was fixed in onCreateView.
        formattedDate = df.format(Calendar.getInstance().getTime());
        childListDiaryCall(DataHolder.getSchoolId(), formattedDate);
    }
}
