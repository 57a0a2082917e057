/*
 * Lists the absence records of the selected child and lets the teacher add one through a bottom
 * sheet. onCreateView inflates the layout, hides the sheet and starts loading the list. It keeps
 * save disabled until the reason has non-blank text and puts today's date in the sheet's date
 * label. The floating button opens the sheet. Save hides it and posts the record through
 * addAbsentCall. On status "1", addAbsentCall clears the inputs and reloads the list through
 * getAbsentCall. All handlers and callbacks look views up through the shared view field.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetAbsentResult;
import com.ralvalin.umbilically.parent.responses.GetAbsentResponse;
import com.ralvalin.umbilically.teacher.adapter.AbsentHistoryRVAdapter;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.MyTextChangeListener;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherAbsentHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view set in onCreateView. The click handler and every network callback look views up
     * through it, so they depend on onCreateView having run.
     */
    View view;
    /**
     * Replaced by the server's list on each successful load.
     */
    List<GetAbsentResult> absentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_absent_history_track, container, false);
        // The sheet must be set up and hidden before its layout is used as a click target below.
        initBottomSheetBehaviour(view);
        getAbsentCall(DataHolder.getSelectedChildId());
        // Save starts disabled. The watcher below enables it only when the trimmed reason is
        // non-empty, so a reason of only spaces keeps it disabled.
        view.findViewById(R.id.save_BT).setEnabled(false);
        view.findViewById(R.id.save_BT).setOnClickListener(this);
        view.findViewById(R.id.add_absenteeism_layout).setOnClickListener(this);
        view.findViewById(R.id.add_absent_FABT).setOnClickListener(this);

        EditText etReasonForAbsent = view.findViewById(R.id.reason_ET);
        etReasonForAbsent.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Reads the whole current text, not just the changed span s, and trims it before
                // the emptiness check.
                String newReason = etReasonForAbsent.getText().toString().trim();
                view.findViewById(R.id.save_BT).setEnabled(!newReason.isEmpty());
            }
        });

        TextView dateTextView = view.findViewById(R.id.date_added_TV);
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the digits in ASCII whatever the device locale, with day and month
        // zero-padded to two digits. The label is set once here, and save sends this text as the
        // record's date.
        dateTextView.setText(new SimpleDateFormat(
                "dd/MM/yyyy", Locale.US).format(calendar.getTime()));

        AmplitudeManager.openedAbsenteeismTrackerEvent();

        return view;
    }

    /**
     * Makes the absenteeism layout a hideable bottom sheet, starts it hidden, and keeps the
     * floating add button in step with its state.
     */
    private void initBottomSheetBehaviour(View view) {
        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                view.findViewById(R.id.add_absenteeism_layout));
        behavior.setHideable(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // Once hidden, the button comes back and the keyboard opened for the sheet's
                // fields is dismissed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    view.findViewById(R.id.add_absent_FABT).setVisibility(View.VISIBLE);
                    HideKeyboard.hideKeyboardNotAlways(getActivity());
                }
                // Expanded, the sheet hides the button so it can't be tapped over the form.
                // Collapsed shows it again without touching the keyboard.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    view.findViewById(R.id.add_absent_FABT).setVisibility(View.GONE);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    view.findViewById(R.id.add_absent_FABT).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Loads the absence records for childId. On status "1" it builds a fresh adapter and layout
     * manager, so a reload replaces the whole list.
     */
    private void getAbsentCall(String childId) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getAbsentCall(childId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();

                        // The body is read once into a string because OkHttp allows a body to be
                        // consumed only once, and it is parsed twice: by JSONObject for "status",
                        // then by Gson for the full record list.
                        String responseString = response.body().string();

                        JSONObject resource = new JSONObject(responseString);
                        String status = resource.getString("status");
                        if (status.equals("1")) {

                            try {

                                // A JSON shape that doesn't match GetAbsentResponse throws
                                // JsonSyntaxException. That is caught here, and the list is left
                                // as it was.
                                GetAbsentResponse absent = gson.fromJson(
                                        responseString, GetAbsentResponse.class);

                                RecyclerView recyclerView = view.findViewById(R.id.absent_history_RV);

                                absentList = absent.getResult();
                                AbsentHistoryRVAdapter adapter = new AbsentHistoryRVAdapter(getActivity(),
                                        absent.getResult());
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                AppConfig.showToast("Data not found");
                            }

                        } else {
                            // Any status other than "1" is treated as there being no records.
                            AppConfig.showToast("Data not found");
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

    @Override
    public void onClick(View v) {
        // The sheet's behavior is looked up again on every click instead of being kept in a field.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                view.findViewById(R.id.add_absenteeism_layout));
        switch (v.getId()) {
            case R.id.add_absent_FABT:
                // When the sheet is already open, a tap on the button leaves it open and only
                // empties its two inputs.
                if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    clearEditText();
                }
                break;
            case R.id.save_BT:
                // Logged on every save tap, before the reason is checked.
                AmplitudeManager.addedAbsenteeismTrackerEvent();
                EditText reasonEditText = view.findViewById(R.id.reason_ET);
                EditText parentNotesTV = view.findViewById(R.id.parent_notes_ET);
                TextView dateTextView = view.findViewById(R.id.date_added_TV);

                String reason = reasonEditText.getText().toString();
                String date = dateTextView.getText().toString();
                String notes = parentNotesTV.getText().toString();
                String childId = DataHolder.getSelectedChildId();
                // Teacher and school ids come from the stored teacher login, so this assumes one
                // is held in DataHolder.
                String teacherId = DataHolder.getTeachLoginResponse().getResult().getId();
                String schoolId = DataHolder.getTeachLoginResponse().getResult().getSchoolId();
                // The sheet closes whatever the outcome, so a rejected reason shows its error on a
                // field inside the now hidden sheet.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // The record is sent only when Validation.checkNull accepts the untrimmed reason.
                // Otherwise the reason field gets an error.
                if (Validation.checkNull(reason)) {
                    addAbsentCall(reason, notes, childId, teacherId, schoolId, date);
                } else {
                    reasonEditText.setError("required field");
                }
                break;
        }
    }

    /**
     * Emptying the reason fires its text watcher, which disables save again.
     */
    private void clearEditText() {
        EditText reasonEditText = view.findViewById(R.id.reason_ET);
        EditText notesEditText = view.findViewById(R.id.parent_notes_ET);
        reasonEditText.setText("");
        notesEditText.setText("");
    }

    /**
     * Posts one absence record with the device registration id stored in preferences, or an empty
     * string if none is stored, and the role "teacher".
     */
    private void addAbsentCall(String reason, String note, String childId, String teacherId, String schoolId, String date) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().addAbsentCall(
                reason, note, childId, teacherId, schoolId, date,
                App.RegPref.getString(Constant.REG_ID, ""),
                "teacher");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {

                        // Runs for any HTTP success reply, before the status is read.
                        HideKeyboard.hideKeyboardNotAlways(getActivity());

                        // status 1 success, status 4 person not in class
                        String responseString = response.body().string();
                        JSONObject resource = new JSONObject(responseString);

                        String status = resource.getString("status");
                        // On success the inputs are cleared and the list is reloaded for the same
                        // child, so the new record appears.
                        if (status.equals("1")) {
                            clearEditText();
                            getAbsentCall(childId);
                            AppConfig.showToast("Success");
                        } else if (status.equals("4")) {
                            AppConfig.showToast("Person not in class");
                            // Status "4" shows a toast and leaves this screen.
                            requireActivity().onBackPressed();
                        } else {
                            // Any other status keeps the screen and its inputs as they were.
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
                    // An HTTP error code and a request with no response both give the same toast.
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
}
