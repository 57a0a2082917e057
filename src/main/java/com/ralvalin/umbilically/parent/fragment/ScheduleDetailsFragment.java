/*
 * Shows one schedule list, chosen by the type string held in DataHolder. "Daily" loads the
 * school's daily schedule for the logged-in teacher, and "Meals" loads the meal schedule for one
 * date. The date arrives through the arguments set by newInstance and falls back to today. The
 * RecyclerView is found once in onCreateView and filled by whichever request callback succeeds,
 * and both adapters receive the same eight-entry color array.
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
import com.ralvalin.umbilically.parent.adapter.ScheduleDailyRVAdapter;
import com.ralvalin.umbilically.parent.adapter.ScheduleMealRVAdapter;
import com.ralvalin.umbilically.parent.responses.GetDailyResponse;
import com.ralvalin.umbilically.parent.responses.GetMealResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleDetailsFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the date that getDateFromArguments reads back.
     */
    private static final String DATE = "DATE";
    View view;
    RecyclerView recyclerView;
    /**
     * Eight color resource ids, handed unchanged to both adapters.
     */
    int color[] = {R.color.green, R.color.yellow, R.color.pink, R.color.reddish, R.color.light_purple, R.color.light_green, R.color.light_blue, R.color.orange};

    /**
     * Factory that stores the date in the arguments bundle. The date is read only on the Meals
     * path.
     */
    public static ScheduleDetailsFragment newInstance(String date) {

        Bundle args = new Bundle();
        args.putString(DATE, date);

        ScheduleDetailsFragment fragment = new ScheduleDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_schedule_details, container, false);

        // Kept in a field so the asynchronous callbacks can fill it after the view exists.
        recyclerView = view.findViewById(R.id.schedule_RV);

        return view;
    }

    /**
     * Requests start here, after onCreateView has set recyclerView. A type other than "Daily" or
     * "Meals" matches no case and leaves the list empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switch(DataHolder.getType()){

            case "Daily":
                getDailySchedule();
                break;

            case "Meals":
                String date = getDateFromArguments();
                getMealSchedule(date);
                break;
        }
    }

    /**
     * Returns today's date only when the arguments hold no DATE entry.
     */
    private String getDateFromArguments() {
        return getArguments().getString(DATE, getCurrentDate());
    }

    /**
     * The daily request takes no date. It is keyed by the school id and teacher name from the
     * parent login.
     */
    private void getDailySchedule() {

        AppConfig.getLoadInterface().getDailySchedule(DataHolder.getParentLoginResponse().getResult().getSchoolId(),
                DataHolder.getParentLoginResponse().getResult().getTeachername()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {

                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        // A status other than "1" is ignored. Errors and request failures are only
                        // logged and show the user no message.
                        if(object.getString("status").equals("1")){
                            Gson gson = new Gson();
                            GetDailyResponse getDailyResponse = gson.fromJson(res, GetDailyResponse.class);

                            // An adapter is set only for a non-empty result, so an empty schedule
                            // leaves the RecyclerView without an adapter and nothing is shown.
                            if(getDailyResponse.getResult().size() > 0){
                                ScheduleDailyRVAdapter schedulerecyclerAdapter = new ScheduleDailyRVAdapter(getActivity(), getDailyResponse.getResult(), color);
                                LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(schedulerecyclerAdapter);
                            }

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

    /**
     * Same flow as getDailySchedule, but keyed by the school id and the given date, with the list
     * filled by ScheduleMealRVAdapter.
     */
    private void getMealSchedule(String date) {

        AppConfig.getLoadInterface().getMealSchedule(DataHolder.getParentLoginResponse().getResult().getSchoolId(), date).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()){
                    try {

                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        if(object.getString("status").equals("1")){
                            Gson gson = new Gson();
                            GetMealResponse getMealResponse = gson.fromJson(res, GetMealResponse.class);

                            if(getMealResponse.getResult().size() > 0){
                                ScheduleMealRVAdapter schedulerecyclerAdapter = new ScheduleMealRVAdapter(getActivity(), getMealResponse.getResult(), color);
                                LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(schedulerecyclerAdapter);
                            }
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

    /**
     * Formats the current time in the device's default time zone as a four-digit year, two-digit
     * month and two-digit day joined by dashes. This is the value the meal request receives when
     * no date was passed.
     */
    private String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }
}
