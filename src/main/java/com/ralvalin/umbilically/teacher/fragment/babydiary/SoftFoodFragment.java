/*
 * Records a bottle meal for the selected child, made up of a seek bar rating (some, most or all),
 * an optional multi-line note and a time. getSoftMessage turns the rating index into text, both
 * for the seek bar bubble and for the saved message. Saving sends the text through the shared
 * diary call with the inherited sendTime, then closes the screen without waiting for the reply.
 */
package com.ralvalin.umbilically.teacher.fragment.babydiary;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralvalin.umbilically.util.Validation;

import java.util.Calendar;

import okhttp3.ResponseBody;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoftFoodFragment extends BaseBabyDiaryFragment {
    /**
     * Category value sent for these entries; the solid screen sends SOLID in the same slot.
     */
    public static final String SOFT = "SOFT";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soft_food_fragment, container, false);
        TextView time = view.findViewById(R.id.time);
        // Captured once, so the picker opens at this time on every click.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        DiscreteSeekBar soft = view.findViewById(R.id.soft_rating);
        soft.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bubble shows the upper-cased first letter of the label, so the label for the
                // current progress must be non-empty. getSoftMessage gives text only for progress
                // 0 to 2.
                seekBar.setIndicatorFormatter(String.valueOf(getSoftMessage(value).toCharArray()[0]).toUpperCase());
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        EditText note = view.findViewById(R.id.teacher_note);
        // Lets the note wrap over several lines.
        note.setSingleLine(false);
        Button save = view.findViewById(R.id.save);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCal(time, hour, min);
            }
        });
        time.setText(App.formatTime(hour, min));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSoftFood(time, soft, note);
            }
        });

        return view;
    }

    private void initCal(TextView time, int hour, int minute) {
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                time.setText(App.formatTime(selectedHour, selectedMinute));
                // Moves the entry's timestamp to the picked hour and minute on today's date.
                setSendTime(selectedHour, selectedMinute);
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    private void saveSoftFood(TextView time, DiscreteSeekBar rating, EditText note) {
        String noteText = "";
        // The check runs on the untrimmed text, while the note that gets appended is trimmed.
        if (Validation.checkNull(note.getText().toString()))
            noteText = SolidFoodFragment.SEPARATOR_BABY_DIARY + "Notes: " + note.getText().toString().trim();

        // Progress 1 with the note "ate well" gives "Meal Bottle: " plus the most label, then
        // SEPARATOR_BABY_DIARY and "Notes: ate well". When the note is not accepted, only the
        // first part is sent.
        sendSoftFood("Meal Bottle: " + getSoftMessage(rating.getProgress()) + noteText);
        // Closes at once; the outcome appears later as a toast.
        requireActivity().onBackPressed();
    }

    /**
     * Maps seek bar positions 0, 1 and 2 to the some, most and all strings; any other value yields
     * an empty string.
     */
    private String getSoftMessage(int progress) {
        switch (progress) {
            case 0:
                return getActivity().getString(R.string.some);
            case 1:
                return getActivity().getString(R.string.most);
            case 2:
                return getActivity().getString(R.string.all);
            default:
                return "";
        }
    }

    private void sendSoftFood(String message) {
        // Taken before the asynchronous call so the toast still works after the screen has closed.
        Context context = getContext();
        AppConfig.getLoadInterface().addbabydiary(
                DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                DataHolder.getTeachLoginResponse().getResult().getId(),
                DataHolder.getSelectedChildId(),
                message,
                SOFT,
                sendTime).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success HTTP status reports ERROR, just as a transport failure does.
                Toast.makeText(context, response.isSuccessful() ? "SEND" : "ERROR", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared home title again whenever this screen resumes.
        TeacherHomeActivity.setTitle(getResources().getString(R.string.soft_food));
    }
}
