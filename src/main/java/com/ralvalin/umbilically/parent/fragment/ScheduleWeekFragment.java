/*
 * Shows one day's schedule under a strip of weekday tabs, with arrows that step one day at a time.
 * The Calendar c holds the shown day and DataHolder's day holds its weekday name; tab selection,
 * arrow clicks and setDates keep the two in step and replace the child in container_schedule with
 * a ScheduleDetailsFragment for c's date in yyyy-MM-dd form. getStartWeek asks the server for the
 * week's start, after which checkLastDay, only when the stored type is "Meals", disables and dims
 * the previous arrow once the shown day reaches the day before that start. Until the reply arrives
 * the arrow is left as it is.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleWeekFragment extends Fragment implements View.OnClickListener {

    View view;
    TextView date;
    /**
     * The day on screen, moved by the arrows one day at a time and by tab selection through
     * setDates.
     */
    private Calendar c;
    private SimpleDateFormat df;
    private String formattedDate;
    private FragmentTransaction transaction;
    /**
     * Day before the server's startWeek, in df's dd/MM/yyyy form; null until a status "1" reply,
     * and an empty string if that date fails to parse.
     */
    private String startDay;
    private TabLayout tabLayout;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 there; for example Monday, 2,
     * maps to index 1.
     */
    String[] strDays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_schedule_week, container, false);
        c = Calendar.getInstance();
        df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());
        date = view.findViewById(R.id.date_TV);
        date.setText(formattedDate);

        DataHolder.setDay(strDays[c.get(Calendar.DAY_OF_WEEK) - 1]);
        view.findViewById(R.id.next_IV).setOnClickListener(this);
        view.findViewById(R.id.previous_IV).setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tabs);

        // Tabs are added in strDays order, so a tab's position equals its strDays index. None is
        // selected yet, so selecting today's tab in the loop below reaches the listener.
        for (String day : strDays) {
            tabLayout.addTab(tabLayout.newTab().setText(day), false);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setDates reads the earlier weekday from DataHolder to work out the offset, so it
                // has to run before setDay stores the new one. Example: stored Wednesday (index
                // 3), tapping Friday (position 5) moves c forward two days.
                setDates(tabLayout.getSelectedTabPosition());
                DataHolder.setDay(strDays[tabLayout.getSelectedTabPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting today's tab fires onTabSelected; the stored day already equals that tab, so
        // setDates moves c by zero, relabels it and loads today's details.
        for (int i = 0; i < strDays.length; i++) {
            if (DataHolder.getDay().equals(strDays[i])) {
                final TabLayout.Tab tabAtPosition = tabLayout.getTabAt(i);
                if (tabAtPosition != null) {
                    tabAtPosition.select();
                }
            }
        }
        getStartWeek();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_IV:
                c.add(Calendar.DAY_OF_MONTH, 1);
                formattedDate = df.format(c.getTime());
                // The weekday is stored before the tab is selected, so the listener's setDates
                // finds an offset of zero and does not move c again; it does relabel the date in
                // dd-MMMM-yyyy form, replacing the dd/MM/yyyy text set here.
                DataHolder.setDay(strDays[c.get(Calendar.DAY_OF_WEEK) - 1]);
                date.setText(formattedDate);
                checkLastDay(formattedDate,startDay);
                for (int i = 0; i < strDays.length; i++) {
                    if (DataHolder.getDay().equals(strDays[i])) {
                        final TabLayout.Tab tabAtPosition = tabLayout.getTabAt(i);
                        if (tabAtPosition != null) {
                            tabAtPosition.select();
                        }
                    }
                }
                replaceFragment(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                break;

            case R.id.previous_IV:
                c.add(Calendar.DAY_OF_MONTH, -1);
                formattedDate = df.format(c.getTime());
                DataHolder.setDay(strDays[c.get(Calendar.DAY_OF_WEEK) - 1]);
                checkLastDay(formattedDate,startDay);
                date.setText(formattedDate);
                for (int i = 0; i < strDays.length; i++) {
                    if (DataHolder.getDay().equals(strDays[i])) {
                        final TabLayout.Tab tabAtPosition = tabLayout.getTabAt(i);
                        if (tabAtPosition != null) {
                            tabAtPosition.select();
                        }
                    }
                }

                replaceFragment(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                break;
        }
    }

    private void setDates(int tabPosition) {

        // strDays holds distinct names, so the body runs for at most one index, the stored
        // weekday; c then moves by tab position minus that index, between -6 and 6 days, staying
        // within the same Sunday-to-Saturday week.
        for (int i = 0; i < strDays.length; i++) {
            if (DataHolder.getDay().equals(strDays[i])) {
                c.add(Calendar.DAY_OF_MONTH, tabPosition - i);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMMM-yyyy");
                date.setText(outputFormat.format(c.getTime()));
                // Checks against df's dd/MM/yyyy form, the same pattern as startDay, not the
                // label's format.
                checkLastDay(df.format(c.getTime()),startDay);
                replaceFragment(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
            }
        }

    }

    private void getStartWeek() {
        // Only the startWeek field of the meal-schedule reply is read, requested for today's date.
        AppConfig.getLoadInterface().getMealSchedule(DataHolder.getParentLoginResponse().getResult().getSchoolId(), getCurrentDate()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject object = new JSONObject(response.body().string());
                        if (object.getString("status").equals("1")) {
                            startDay = minusOneDay(convertDate(object.getString("startWeek")));
                            // Checks today's date, not the day currently held in c.
                            checkLastDay(convertDate(getCurrentDate()),startDay);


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
     * On a parse failure, including the empty string convertDate returns on error, the input comes
     * back unchanged.
     */
    private String minusOneDay(String dateString) {
        String strDate = dateString;
        try {
            // A calendar day back, which is 23 or 25 hours across a daylight-saving change.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(df.parse(dateString));
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            strDate = df.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Turns a yyyy-MM-dd server date into df's dd/MM/yyyy so it can be compared with dates
     * formatted by df.
     */
    private String convertDate(String dateString) {
        String strDate = "";
        try {
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            strDate = df.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns without touching the arrow while startDay is null or the type is not "Meals", so in
     * those cases its enabled state and alpha stay as they were.
     */
    private void checkLastDay(String currentDate, String startDay) {
        if (startDay == null)
            return;
        if (DataHolder.getType().equals("Meals")) {
            view.findViewById(R.id.previous_IV).setEnabled(!startDay.equals(currentDate));
            view.findViewById(R.id.previous_IV).setAlpha(getAlpha(startDay.equals(currentDate)));
        }
    }

    /**
     * 0.3 dims the arrow at the limit; full opacity otherwise.
     */
    private Float getAlpha(boolean result) {
        if (result)
            return 0.3f;
        else
            return 1f;
    }

    /**
     * Builds a new details fragment on every call; commit is asynchronous, so the swap happens
     * after the current callback returns.
     */
    private void replaceFragment(String date) {
        transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container_schedule, ScheduleDetailsFragment.newInstance(date));
        transaction.commit();
    }
}
