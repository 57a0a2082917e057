/*
 * Lists a school's events one month at a time. The Calendar c starts at the current moment and
 * each arrow moves it by one month; the month name from the "MMMM" format is shown as the label
 * and sent as the date in the events request, along with the school id from the stored parent
 * login. Each successful non-empty reply attaches a new adapter to the RecyclerView, otherwise the
 * list is hidden. The previous arrow starts hidden and is hidden again when the user comes back to
 * the starting month in the current year, so browsing stops at that month.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.adapter.ScheduleEventRVAdapter;
import com.ralvalin.umbilically.parent.responses.GetEventResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleMonthFragment extends Fragment implements View.OnClickListener {

    View view;
    TextView date;
    ImageView previousIV;
    /**
     * Tracks the month on screen; only the arrows move it, one month per click.
     */
    Calendar c;
    SimpleDateFormat df;
    String formattedDate;
    RecyclerView recyclerView;
    String todayDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_schedule_month, container, false);
        // start with the current month
        c = Calendar.getInstance();
        // "MMMM" gives only the full month name, with no year, in English on any device. That name
        // is both the label and the scheduleDate sent to the server.
        df = new SimpleDateFormat("MMMM", Locale.US);
        formattedDate = df.format(c.getTime());
        todayDate = df.format(c.getTime());
        date = view.findViewById(R.id.date_TV);
        date.setText(formattedDate);
        previousIV = view.findViewById(R.id.previous_IV);
        // Hidden at start because the list opens on the current month, the earliest one reachable.
        previousIV.setVisibility(View.INVISIBLE);
        recyclerView = view.findViewById(R.id.schedule_RV);
        view.findViewById(R.id.next_IV).setOnClickListener(this);
        view.findViewById(R.id.previous_IV).setOnClickListener(this);

        getEventSchedule(formattedDate);
        return view;
    }

    /**
     * Each reply is applied as it arrives, without checking which month it was requested for. An
     * HTTP error, a network failure or a parse exception only prints a stack trace and leaves the
     * list as it was.
     */
    private void getEventSchedule(String scheduleDate) {
        AppConfig.getLoadInterface().getEventSchedule(DataHolder.getParentLoginResponse().getResult().getSchoolId(), scheduleDate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // The status is read from the raw JSON before Gson maps the same text to
                        // GetEventResponse; any status other than "1" hides the list and shows a
                        // toast.
                        if (jsonObject.getString("status").equals("1")) {
                            GetEventResponse getEventResponse = new Gson().fromJson(res, GetEventResponse.class);
                            // With status "1" and an empty result, the earlier month's list is
                            // hidden.
                            if (getEventResponse.getResult().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter and layout manager are attached on every non-empty
                                // reply rather than updating the existing ones.
                                ScheduleEventRVAdapter adapter = new ScheduleEventRVAdapter(getActivity(), getEventResponse.getResult());
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            AppConfig.showToast("No events found");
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

    String[] strDays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thusday", "Friday", "Saturday"};

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next_IV:


                // Adding a month keeps the day of month where it can and clamps it otherwise, so a
                // 31st moves to the last day of a shorter month; only the month name is shown, so
                // the clamp is not visible.
                c.add(Calendar.MONTH, 1);
                formattedDate = df.format(c.getTime());
                Log.v("NEXT DATE : ", formattedDate);
                Log.v("Format : ", df + "");
                date.setText(formattedDate);
                DataHolder.setScheduleDate(formattedDate);
                getEventSchedule(formattedDate);

                // After any forward step there is an earlier month to return to, so the arrow is
                // shown.
                previousIV.setVisibility(View.VISIBLE);

                break;

            case R.id.previous_IV:

                c.add(Calendar.MONTH, -1);
                formattedDate = df.format(c.getTime());
                Log.v("PREVIOUS DATE : ", formattedDate);
                date.setText(formattedDate);
                getEventSchedule(formattedDate);
                // This compares the month name, against the name captured when the view was
                // created, and the year, against this year.
                if (formattedDate.equals(todayDate) &&
                        c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    // For example, one next then one previous lands back on the starting month and
                    // hides the arrow; the year check keeps a same-named month a year later from
                    // hiding it.
                    previousIV.setVisibility(View.INVISIBLE);
                }
                break;

        }
    }
}
