/*
 * Records a nap for the selected child as a start time and an end time. Both labels start at the
 * current time, and each opens a 24-hour picker, but only a start pick updates the inherited
 * sendTime. Saving joins the two label texts into one message and sends it through the shared
 * diary call. The screen is popped at once, and a toast reports the outcome later.
 */
package com.ralvalin.umbilically.teacher.fragment.babydiary;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SleepFragment extends BaseBabyDiaryFragment {

    /**
     * Category value for nap entries, sent in the slot that the other screens fill with FECES,
     * SOFT or SOLID.
     */
    public static final String SLEEP = "SLEEP";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sleep_fragment, container, false);
        TextView timeFrom = view.findViewById(R.id.timeFrom);
        TextView timeTo = view.findViewById(R.id.timeTo);
        Button save = view.findViewById(R.id.save);
        // Read once at view creation, so both pickers open at this time on every click.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        timeFrom.setText(App.formatTime(hour, min));
        timeTo.setText(App.formatTime(hour, min));
        timeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true marks the start label, which is the one whose pick changes sendTime.
                initCal(timeFrom, hour, min, true);
            }
        });
        timeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means picking an end time only updates the label.
                initCal(timeTo, hour, min, false);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSleep(timeFrom, timeTo);
            }
        });

        return view;
    }


    /**
     * The message is built from the labels' text: labels reading A and B give "Nap: A-B". No order
     * between the two times is enforced.
     */
    private void saveSleep(TextView from, TextView to) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Nap: ");
        stringBuilder.append(from.getText());
        stringBuilder.append("-");
        stringBuilder.append(to.getText());
        sendSleep(stringBuilder.toString());
        // Pops the containing manager's back stack as soon as the request is queued, without
        // waiting for the reply.
        getFragmentManager().popBackStack();
    }

    private void sendSleep(String message) {
        // Captured before the call so the toast can still use it after the screen has been popped.
        Context context = getContext();
        // If no start time was picked, sendTime is still the creation time from the base class,
        // even when the end time was changed.
        AppConfig.getLoadInterface().addbabydiary(
                DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                DataHolder.getTeachLoginResponse().getResult().getId(),
                DataHolder.getSelectedChildId(),
                message,
                SLEEP,
                sendTime).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success HTTP status also shows ERROR.
                Toast.makeText(context, response.isSuccessful() ? "SEND" : "ERROR", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();

            }
        });
    }

    // Only the start time of the nap sets the diary entry's time
    private void initCal(TextView time, int hour, int minute, boolean isStartTime) {
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                time.setText(App.formatTime(selectedHour, selectedMinute));
                if (isStartTime)
                    setSendTime(selectedHour, selectedMinute);
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume so the shared title fits this screen.
        TeacherHomeActivity.setTitle(getResources().getString(R.string.sleep));
    }
}
