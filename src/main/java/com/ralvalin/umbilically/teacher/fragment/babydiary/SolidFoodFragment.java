/*
 * Records a solid meal for the selected child, made up of a seek bar amount rating, an optional
 * multi-line note and a time. getSolidMessage turns the rating index into text, both for the seek
 * bar bubble and for the saved message. Saving sends the message through the shared diary call
 * with the inherited sendTime, then closes the screen without waiting, and a toast reports the
 * result.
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

public class SolidFoodFragment extends BaseBabyDiaryFragment {

    /**
     * Marker placed between the meal text and the note. The soft food screen uses the same
     * constant, so both kinds of entry join their parts the same way.
     */
    public static final String SEPARATOR_BABY_DIARY = "SEPARATOR_BABY_DIARY";
    /**
     * Category value for these entries, sent in the slot where the soft screen sends SOFT.
     */
    public static final String SOLID = "SOLID";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.solid_food_fragment, container, false);
        EditText note = view.findViewById(R.id.teacher_note);
        TextView time = view.findViewById(R.id.time);
        DiscreteSeekBar solid = view.findViewById(R.id.solid_rating);
        solid.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bubble shows the upper-cased first letter of the label, which needs a
                // non-empty label. getSolidMessage has text only for progress 0 to 2.
                seekBar.setIndicatorFormatter(String.valueOf(getSolidMessage(value).toCharArray()[0]).toUpperCase());
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // Captured once at view creation, so the picker reopens at this time rather than at the
        // last pick.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        Button save = view.findViewById(R.id.save);
        // Lets the note span several lines.
        note.setSingleLine(false);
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
                saveSolidFood(note, solid, time);
            }
        });
        return view;
    }

    private void initCal(TextView time, int hour, int minute) {
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                time.setText(App.formatTime(selectedHour, selectedMinute));
                // Changes sendTime to the picked hour and minute of today, keeping the current
                // seconds.
                setSendTime(selectedHour, selectedMinute);
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    private void saveSolidFood(EditText note, DiscreteSeekBar rating, TextView time) {
        // Progress 2 with the note " rice " gives "Meal Solid: " plus the all label, then
        // SEPARATOR_BABY_DIARY and "Notes: rice".
        String message = "Meal Solid: " + getSolidMessage(rating.getProgress());
        // Whether the note is appended depends on Validation.checkNull, applied to the untrimmed
        // text.
        if (Validation.checkNull(note.getText().toString()))
            message += SEPARATOR_BABY_DIARY + "Notes: " + note.getText().toString().trim();
        sendSolid(message);
        // The screen closes right after the request is queued.
        requireActivity().onBackPressed();
    }

    /**
     * Positions 0, 1 and 2 map to the some, most and all strings; other values give an empty
     * string.
     */
    private String getSolidMessage(int progress) {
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

    private void sendSolid(String message) {
        // Held in a local so the callbacks can still show a toast after the screen has closed.
        Context context = getContext();
        AppConfig.getLoadInterface().addbabydiary(
                DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                DataHolder.getTeachLoginResponse().getResult().getId(),
                DataHolder.getSelectedChildId(),
                message,
                SOLID,
                sendTime).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply with a non-success HTTP status is also shown as ERROR.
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
        // Applied on every resume so the shared title matches this screen.
        TeacherHomeActivity.setTitle(getResources().getString(R.string.solid_food));
    }
}
