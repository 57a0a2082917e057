/*
 * Records a feces entry for the selected child. The teacher picks an option on a segmented control
 * whose position picks text from the cal string array, chooses one of three color images, and may
 * set a time. Saving builds a text message and sends it through the shared diary call with the
 * inherited sendTime. The chosen color is kept in fecesColor, and onClick keeps it in step with
 * the image highlights and with the check markers shown by changeVisibility. The screen closes as
 * soon as the request is queued, and a toast later reports the outcome using a context captured
 * beforehand.
 */
package com.ralvalin.umbilically.teacher.fragment.babydiary;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class FecesFragment extends BaseBabyDiaryFragment implements View.OnClickListener {
    public static final String GREEN = "Green";
    public static final String BROWN = "Brown";
    public static final String YELLOW = "Yellow";
    /**
     * Fills the request slot that the other diary screens fill with SLEEP, SOFT or SOLID.
     */
    public static final String FECES = "Diaper change.";
    View view;
    /**
     * Starts as brown, which matches the brown image that is clicked during view creation.
     */
    String fecesColor = BROWN;
    ImageView imageViewYellow;
    ImageView imageViewBrown;
    ImageView imageViewGreen;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.feces_fragment, container, false);
        SegmentedControl segmentedControl = view.findViewById(R.id.segmented_control);
        TextView time = view.findViewById(R.id.time);
        imageViewYellow = view.findViewById(R.id.imageViewYellow);
        imageViewBrown = view.findViewById(R.id.imageViewBrown);
        imageViewGreen = view.findViewById(R.id.imageViewGreen);
        Button save = view.findViewById(R.id.save);
        // The current hour and minute are read once, so every click opens the picker at these
        // values and not at the last chosen time.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        time.setText(App.formatTime(hour, min));
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCal(time, hour, min);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFeces(segmentedControl);

            }
        });
        // Segment 1 is the default; its absolute position is also the index into the cal array
        // when saving.
        segmentedControl.setSelectedSegment(1);
        imageViewBrown.setOnClickListener(this);
        imageViewGreen.setOnClickListener(this);
        imageViewYellow.setOnClickListener(this);
        // A simulated click runs onClick for brown, so the highlight and marker agree with the
        // default fecesColor.
        imageViewBrown.performClick();
        return view;
    }

    private void initCal(TextView time, int hour, int minute) {
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                time.setText(App.formatTime(selectedHour, selectedMinute));
                // Until the teacher picks a time, sendTime keeps its initial value from the base
                // class.
                setSendTime(selectedHour, selectedMinute);
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    private void saveFeces(SegmentedControl segmentedControl) {
        String[] cal = getResources().getStringArray(R.array.cal);
        // The segment's absolute position indexes the cal array, so the array needs at least as
        // many entries as the control has segments.
        String fecesCal = cal[segmentedControl.getSelectedAbsolutePosition()];
        // With the brown color the message is "Cal - <cal entry>. Color - Brown". It is sent only
        // when Validation.checkNull accepts the color, but the screen is closed either way.
        if (Validation.checkNull(fecesColor))
            sendFeces("Cal - " + fecesCal + ". " + "Color - " + fecesColor);
        requireActivity().onBackPressed();
    }

    private void sendFeces(String message) {
        // The context is taken before the asynchronous call because the fragment closes right
        // after queuing, and the callbacks still need it for the toast.
        Context context = getContext();
        AppConfig.getLoadInterface().addbabydiary(
                DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                DataHolder.getTeachLoginResponse().getResult().getId(),
                DataHolder.getSelectedChildId(),
                message,
                FECES,
                sendTime).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success HTTP status shows ERROR, just as a transport failure does.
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
        // Sets the shared home title each time this screen comes back to the front.
        TeacherHomeActivity.setTitle(getResources().getString(R.string.feces));
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the clicked image, resets the other two to their plain drawables,
        // shows the matching marker and stores the color that saving will send.
        switch (v.getId()) {
            case R.id.imageViewYellow:
                imageViewYellow.setImageResource(R.drawable.yellow_selected);
                imageViewBrown.setImageResource(R.drawable.brown);
                imageViewGreen.setImageResource(R.drawable.green);
                changeVisibility(YELLOW);
                fecesColor = YELLOW;
                break;
            case R.id.imageViewGreen:
                imageViewYellow.setImageResource(R.drawable.yellow);
                imageViewBrown.setImageResource(R.drawable.brown);
                imageViewGreen.setImageResource(R.drawable.green_selected);
                changeVisibility(GREEN);
                fecesColor = GREEN;
                break;
            case R.id.imageViewBrown:
                imageViewYellow.setImageResource(R.drawable.yellow);
                imageViewBrown.setImageResource(R.drawable.brown_selected);
                imageViewGreen.setImageResource(R.drawable.green);
                changeVisibility(BROWN);
                fecesColor = BROWN;
                break;
            default:
                break;
        }
    }

    /**
     * The marker views are looked up on each call, and exactly one of the three ends up visible. A
     * selection other than the three constants changes nothing.
     */
    private void changeVisibility(String selection) {
        ImageView choose_yellow = view.findViewById(R.id.choose_yellow);
        ImageView choose_brown = view.findViewById(R.id.choose_brown);
        ImageView choose_green = view.findViewById(R.id.choose_green);
        switch (selection) {
            case YELLOW:
                choose_yellow.setVisibility(View.VISIBLE);
                choose_brown.setVisibility(View.GONE);
                choose_green.setVisibility(View.GONE);
                break;
            case BROWN:
                choose_brown.setVisibility(View.VISIBLE);
                choose_green.setVisibility(View.GONE);
                choose_yellow.setVisibility(View.GONE);
                break;
            case GREEN:
                choose_green.setVisibility(View.VISIBLE);
                choose_yellow.setVisibility(View.GONE);
                choose_brown.setVisibility(View.GONE);
        }
    }
}
