/*
 * Lets a teacher mark several children absent for today in a three-column grid and send them in
 * one request. Loading chains two requests. childListCall fetches the children for the school and
 * teacher, and only on success does getAbsentByIdCall fetch today's absences and pass both lists
 * to the adapter's initData. The adapter reports how many children are selected through
 * onChangeChildsCount, which relabels the save button and turns it on or off. Save sends the
 * selected ids through sendAbsentChilds and leaves the screen at once, so that reply only shows a
 * toast.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.AbsentChildRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.teacher.responses.GetAbsentByIdResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.GridSpacingItemDecoration;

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

public class TeacherAbsentTrackerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_absent_select, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.teacher_diary_RV);
        recyclerView.setVisibility(View.VISIBLE);

        // Without a Locale this format uses the device default. The date is computed once and
        // shared by the load requests and the save.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        String currentDate = dateFormat.format(c.getTime());

        // The adapter calls onChangeChildsCount with the number of children currently selected.
        AbsentChildRVAdapter adapter = new AbsentChildRVAdapter(getActivity(), this::onChangeChildsCount);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // 3 is passed to both the layout manager and the spacing decoration so the spacing matches
        // the column count.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                (int) getResources().getDimension(R.dimen.grid_spacing), true, getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Button saveBT = view.findViewById(R.id.save_absent_BT);
        // The send is queued, then the screen is left without waiting for the reply.
        saveBT.setOnClickListener(v -> {
            List<String> absentChilds = adapter.getAbsentChilds();
            sendAbsentChilds(absentChilds, currentDate);
            requireActivity().onBackPressed();
        });

        // Loading starts only after the adapter is attached, so initData fills a grid that is
        // already set up.
        childListCall(DataHolder.getSchoolId(), view, currentDate, adapter);

        // Clears the static TeacherHomeActivity.IS_HOME flag while this screen is created.
        TeacherHomeActivity.IS_HOME = false;
        return view;
    }

    /**
     * Sends every selected child id for currentDate in one request, with a fixed reason, an empty
     * note, the teacher and school ids from DataHolder, the stored registration id or an empty
     * string, and the role "teacher".
     */
    private void sendAbsentChilds(List<String> absentChilds, String currentDate) {

        Call<ResponseBody> call = AppConfig.getLoadInterface().addChildListAbsent("Not Present in Class without leave",
                "", absentChilds, DataHolder.getTeacherId(), DataHolder.getSchoolId(),
                currentDate,
                App.RegPref.getString(Constant.REG_ID, ""),
                "teacher");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject resource = new JSONObject(responseString);

                        String status = resource.getString("status");
                        // This reply counts as success when "status" is "true", not "1" as in the
                        // other calls. The screen was already left at the save.
                        if (status.equals("true")) {
                            AppConfig.showToast("Success");
                        } else if (status.equals("4")) {
                            AppConfig.showToast("Person not in class");
                        } else {
                            AppConfig.showToast("Failed");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }
                } else {
                    AppConfig.showToast("Can't connect to server.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Can't connect to server.");
            }
        });
    }

    /**
     * With 2 selected, the button text comes from the format resource with 2 filled in, and save
     * is enabled. With 0 selected, the plain label is used and save is disabled. getView is used,
     * so this must only be called while the fragment's view exists.
     */
    private void onChangeChildsCount(int number) {
        Button saveBT = getView().findViewById(R.id.save_absent_BT);
        String buttonText;
        if (number > 0) {
            buttonText = getString(R.string.save_teacher_absent_track_with_size, number);
            saveBT.setEnabled(true);
        } else {
            buttonText = getString(R.string.save_teacher_absent_track);
            saveBT.setEnabled(false);
        }
        saveBT.setText(buttonText);
    }

    /**
     * Fetches the absences already recorded for the school, the logged-in teacher and date, then
     * passes them to the adapter together with children.
     */
    private void getAbsentByIdCall(String schoolId, View view, List<ChildListResult> children, String date,
                                   AbsentChildRVAdapter adapter) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getAbsentById(schoolId,
                DataHolder.getTeachLoginResponse().getResult().getId(), date);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Context context = getActivity();
                    // If the fragment has been detached by the time the reply arrives, nothing is
                    // updated.
                    if (context == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        System.out.println("GetAbsentByIdCall: " + responseString);

                        JSONObject object = new JSONObject(responseString);
                        String status = object.getString("status");

                        // Starts empty, so any status other than "1" still fills the grid with the
                        // children and no absences marked.
                        List absentResult = new ArrayList<>();

                        if (status.equals("1")) {
                            GetAbsentByIdResponse data = gson.fromJson(responseString,
                                    GetAbsentByIdResponse.class);

                            absentResult = data.getResult();
                        }

                        // Both lists reach the adapter together, so it can mark the children
                        // already recorded as absent.
                        adapter.initData(children, absentResult);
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

    /**
     * First step of the load. It fetches the children for the school and the logged-in teacher,
     * then hands them on to getAbsentByIdCall.
     */
    private void childListCall(String schoolId, View view, String currentDate, AbsentChildRVAdapter adapter) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().childListCall(schoolId,
                DataHolder.getTeachLoginResponse().getResult().getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String responseString = response.body().string();
                        System.out.println("GetChildList: " + responseString);

                        JSONObject object = new JSONObject(responseString);
                        String status = object.getString("status");
                        if (status.equals("1")) {
                            ChildListResponse data = gson.fromJson(responseString, ChildListResponse.class);
                            List<ChildListResult> children = data.getResult();

                            // The absence request starts only after the child list succeeds, so
                            // the adapter never gets absences without children. The school id is
                            // read from DataHolder again, the same source used for schoolId at the
                            // call site.
                            getAbsentByIdCall(DataHolder.getSchoolId(), view, children, currentDate, adapter);
                        } else {
                            // With no child list, the absence request is never made and the grid
                            // stays empty.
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
        // Set on every resume, so the title and back arrow are restored when returning to this
        // screen. This assumes the host activity's layout has a view with id back.
        TeacherHomeActivity.setTitle("Attendance");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
