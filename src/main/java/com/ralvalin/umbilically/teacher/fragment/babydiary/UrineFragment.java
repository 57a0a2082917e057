/*
 * Shows a screen where a teacher records a urine entry for the selected child. The time label
 * starts at the device's current hour and minute. Tapping the label opens a 24-hour picker that
 * updates the label and calls setSendTime. The save button posts the entry to the diary endpoint
 * through AppConfig's load interface and leaves the screen at once. The request runs
 * asynchronously, so its outcome appears only as a toast after the screen has already been popped.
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
import android.widget.Toast;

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

public class UrineFragment extends BaseBabyDiaryFragment {
   /**
    * Entry type passed to addbabydiary in sendUrine; the message text "Urine" travels separately
    * as the fourth argument.
    */
   public static final String URINE = "URINE";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.urine_fragment, container, false);
        TextView time = view.findViewById(R.id.time);
        // Hour and minute are read once, when the view is built. They seed both the label and the
        // picker's starting position, so reopening the picker after choosing a time still starts
        // from these first values rather than the chosen ones.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        final int min = Calendar.getInstance().get(Calendar.MINUTE);
        Button button = view.findViewById(R.id.save);
        time.setText(App.formatTime(hour, min));

        time.setOnClickListener(v -> initCal(time, hour, min));

        button.setOnClickListener(view1 -> saveUrine());
        return view;
    }

    /**
     * Sends first and navigates back second. The back press does not wait for the server, so the
     * callbacks below can run after the fragment has left the screen.
     */
    private void saveUrine() {
        sendUrine("Urine");
        requireActivity().onBackPressed();
    }

    private void sendUrine(String message) {
        // The context is taken before the request is queued, so the callbacks use this value
        // rather than calling getContext() later, which returns null once the fragment is
        // detached.
        Context context = getContext();
        // School id and teacher id come from the stored teacher login response, and the child from
        // DataHolder's selected child. sendTime is the inherited value and is posted unchanged.
        AppConfig.getLoadInterface()
                .addbabydiary(DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                        DataHolder.getTeachLoginResponse().getResult().getId(),
                        DataHolder.getSelectedChildId(),
                        message,
                        URINE,
                        sendTime)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit calls onResponse for every HTTP status, including error codes,
                        // so a rejected request shows "ERROR" as a failed one does.
                        Toast.makeText(context, response.isSuccessful() ? "SEND" : "ERROR", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network and conversion failures arrive here instead of onResponse. The
                        // stack trace goes to the log and the user sees the same ERROR toast as
                        // for a rejected status.
                        t.printStackTrace();
                        Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void initCal(TextView time, int hour, int min) {

        // The final true argument selects 24-hour mode. The callback refreshes the label through
        // App.formatTime and hands the same hour and minute to setSendTime, so the label and the
        // value passed on agree.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), (view1, hourOfDay, minute) -> {
            time.setText(App.formatTime(hourOfDay, minute));
            setSendTime(hourOfDay, minute);
        }, hour, min, true);
        timePickerDialog.show();
    }

    @Override
    public void onResume() {
        // onResume also runs when the user comes back from another screen, so the title is set
        // again each time this screen returns to the front.
        super.onResume();
        TeacherHomeActivity.setTitle(getResources().getString(R.string.urine));
    }
}
