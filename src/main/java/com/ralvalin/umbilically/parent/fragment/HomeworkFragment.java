/*
 * Shows the homework list for the logged-in parent's child. onCreateView sets up the list with an
 * empty adapter and then starts an asynchronous request. When a successful answer arrives, its
 * results are handed to that adapter. onResume titles the screen and shows the back button, since
 * the screen is reached from the home cards.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.TeacherHomeworkAdapter;
import com.ralvalin.umbilically.teacher.responses.GetHomework;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkFragment extends Fragment {

    /**
     * Created before the request is sent, so the callback always finds a non-null adapter to
     * update.
     */
    private TeacherHomeworkAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, container, false);

        initAdapter(view);
        // Logs an analytics event each time this fragment's view is created, including when it is
        // recreated.
        AmplitudeManager.openedHomeworkEvent();
        return view;
    }

    private void initAdapter(View view) {
        RecyclerView mainRecyclerView = view.findViewById(R.id.homework_main);

        // Uses a vertical linear list; the adapter starts empty until the answer arrives.
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeacherHomeworkAdapter();
        mainRecyclerView.setAdapter(adapter);

        getHomework();
    }

    private void getHomework() {

        // Keyed by the school id from the parent login result, the teacher id and the child id,
        // all read from DataHolder when the request is made.
        Call<ResponseBody> call = AppConfig.getLoadInterface().getHomework(DataHolder.getParentLoginResponse().getResult().getSchoolId(), DataHolder.getTeacherId(), DataHolder.getChildId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {

                    Gson gson = new Gson();
                    GetHomework getHomework;

                    try {
                        String responseString = response.body().string();
                        System.out.println(responseString);

                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.getString("status");
                        // Status is read as a string and only "1" counts as success; any other
                        // value, or a missing or badly formed field, leaves the list unchanged.
                        if (status.equals("1")) {
                            getHomework = gson.fromJson(responseString, GetHomework.class);

                            // Replaces the adapter's contents with the parsed result list.
                            adapter.update(getHomework.getResult());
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
                // A network failure is only logged, so the list stays empty or keeps its earlier
                // contents.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ParentHomeActivity.setTitle(getResources().getString(R.string.homework));
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
