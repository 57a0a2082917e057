/*
 * Lets a parent record a child's absence and see the absence history. onCreateView wires the
 * views, fills the date with today and loads the history through getAbsentCall. The floating
 * button opens a hideable bottom sheet holding the form, the date field opens a picker, and save
 * posts the form through addAbsentCall, which on success clears the form and reloads the history.
 * Both network calls run asynchronously through Retrofit and read the shared view field when the
 * reply arrives. Child, teacher and school values come from the cached parent login in DataHolder.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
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
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AbsentTrackFragment extends Fragment implements View.OnClickListener {
    /**
     * Reassigned on every onCreateView. The date listener reaches it through
     * AbsentTrackFragment.this.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the host activity it is no longer on its home screen; the flag is static on
        // ParentHomeActivity, so every instance shares it.
        ParentHomeActivity.IS_HOME=false;
        view = inflater.inflate(R.layout.fragment_absent_track, container, false);
        // Runs before anything else touches the sheet, so the form starts hidden and the floating
        // button starts visible.
        initBottomSheetBehaviour(view);
        view.findViewById(R.id.save_BT).setOnClickListener(this);
        // edit_LL and add_absenteeism_layout send taps to onClick as well, but onClick has no
        // branch for their ids, so a tap on them changes nothing.
        view.findViewById(R.id.edit_LL).setOnClickListener(this);
        view.findViewById(R.id.add_absenteeism_layout).setOnClickListener(this);
        view.findViewById(R.id.add_absent_FABT).setOnClickListener(this);
        @SuppressLint("ResourceType") TextView dateAdded = view.findViewById(R.id.date_added_TV);
        view.findViewById(R.id.date_added_TV).setOnClickListener(this);
        @SuppressLint("ResourceType") EditText etReasonForAbsent = view.findViewById(R.id.reason_ET);
        // Save is enabled only while the trimmed reason is non-empty; a reason of three spaces
        // trims to "" and disables it.
        etReasonForAbsent.addTextChangedListener(new MyTextChangeListener() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                String reasonForAbsent = etReasonForAbsent.getText().toString().trim();
                view.findViewById(R.id.save_BT).setEnabled(!reasonForAbsent.isEmpty());

            }
        });
        // The default date is today, formatted as dd/MM/yyyy in Locale.US so the digits stay ASCII
        // whatever the device locale. Save later sends this exact text as the date.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        dateAdded.setText(sdf.format(cal.getTime()));
        // Loads the history for the logged-in child straight away; the RecyclerView has no adapter
        // until the reply arrives.
        getAbsentCall(DataHolder.getParentLoginResponse().getResult().getChildId());
        AmplitudeManager.openedAbsenteeismTrackerEvent();
        return view;
    }

    /**
     * The sheet is hideable and starts hidden, and its callback keeps the floating button in step
     * with the sheet state.
     */
    private void initBottomSheetBehaviour(View view) {
        BottomSheetBehavior mBottomSheetBehaviour = BottomSheetBehavior.from(view.findViewById(R.id.add_absenteeism_layout));
        mBottomSheetBehaviour.setHideable(true);
        mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Hidden and collapsed both show the button and only expanded removes it; hiding
                // also dismisses any keyboard left open from typing in the form.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    view.findViewById(R.id.add_absent_FABT).setVisibility(View.VISIBLE);
                    HideKeyboard.hideKeyboardNotAlways(getActivity());
                }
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

    @Override
    public void onClick(final View v) {
        // The behaviour is looked up from the sheet view on every click rather than kept in a
        // field. BottomSheetBehavior.from returns the behaviour stored in the view's layout
        // parameters, so it is the same one configured in initBottomSheetBehaviour.
        BottomSheetBehavior mBottomSheetBehaviour = BottomSheetBehavior.from(view.findViewById(R.id.add_absenteeism_layout));
        int id = v.getId();
        // While the sheet is hidden the button expands it. When it is expanded or collapsed, a tap
        // only empties the reason and note and leaves the sheet where it is.
        if (id == R.id.add_absent_FABT) {
            if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                clearEditText();
            }
        } else if (id == R.id.date_added_TV) {
            Calendar cal = Calendar.getInstance();
            // The picker always opens on today's date, whatever date the field already shows.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // The month is zero-based in both DatePicker and Calendar, so it passes
                    // through unchanged; month index 0 prints as 01.
                    newDate.set(year, month, dayOfMonth);
                    // Inside this listener `view` is the DatePicker parameter, so the fragment
                    // layout is reached through AbsentTrackFragment.this.
                    TextView dateAdded = AbsentTrackFragment.this.view.findViewById(R.id.date_added_TV);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    dateAdded.setText(sdf.format(newDate.getTime()));
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();

        } else if (id == R.id.save_BT) {
            // Logged on every save tap before validation, so rejected attempts are counted too.
            AmplitudeManager.addedAbsenteeismTrackerEvent();
            @SuppressLint("ResourceType") EditText etAbsentReason = view.findViewById(R.id.reason_ET);
            @SuppressLint("ResourceType") EditText etParentsNote = view.findViewById(R.id.parent_notes_ET);
            @SuppressLint("ResourceType") TextView dateAdded = view.findViewById(R.id.date_added_TV);
            String reason = etAbsentReason.getText().toString();
            String dateAdd =dateAdded.getText().toString();
            String parentNote = etParentsNote.getText().toString();
            String childId = DataHolder.getParentLoginResponse().getResult().getChildId();
            String teacherName = DataHolder.getParentLoginResponse().getResult().getTeachername();
            // The school argument is filled from getSchoolId.
            String schoolName = DataHolder.getParentLoginResponse().getResult().getSchoolId();
            // The sheet is hidden before the reason is checked, whatever the result of the check.
            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
            // Posts only when Validation.checkNull accepts the reason; otherwise the reason field
            // gets an error mark and nothing is sent.
            if (Validation.checkNull(reason))
                addAbsentCall(reason, parentNote, childId, teacherName, schoolName, dateAdd);
            else
                etAbsentReason.setError("required field");
        }

    }


    private void addAbsentCall(String reason, String parentNote, final String childId, String teacherName, String schoolName,String dateAdd) {
        // Besides the form fields, the request carries the registration id stored under
        // Constant.REG_ID, or an empty string if none is stored, and the sender role "parent".
        Call<ResponseBody> call = AppConfig.getLoadInterface().addAbsentCall(reason, parentNote, childId,
                teacherName, schoolName,dateAdd, App.RegPref.getString(Constant.REG_ID,""), "parent");

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx reply is parsed; other status codes and transport failures show the
                // same connection toast.
                if (response.isSuccessful()) {
                    try {
                        HideKeyboard.hideKeyboardNotAlways(getActivity());
                        // string() consumes the body, so it is read once and the text is reused
                        // below.
                        String resp = response.body().string();
                        JSONObject object = new JSONObject(resp);
                        // Status 1 means the entry was saved, so the form is cleared and the
                        // history is fetched again to show the new entry.
                        if (object.getString("status").equals("1")) {
                            clearEditText();
                            getAbsentCall(childId);
                            AppConfig.showToast("Success");
                        } else if (object.getString("status").equals("2")) {
                            AppConfig.showToast("Something is wrong");
                            App.editor.clear().commit();
                            // No activity to restart once the user has left this screen.
                            if (getActivity() != null) {
                                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                getActivity().finish();
                            }
                        }
                       else
                            AppConfig.showToast("Failed");

                    } catch (IOException e) {
                        // IOException comes from reading the body; JSONException comes from a
                        // reply that is not JSON or has no status key.
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }
                } else
                    AppConfig.showToast("Can't connect to server.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Can't connect to server.");
            }
        });
    }

    /**
     * Clearing the reason fires the text watcher, which disables save until a new reason is typed.
     * The date field keeps its value.
     */
    private void clearEditText() {
        @SuppressLint("ResourceType") EditText etAbsentReason = view.findViewById(R.id.reason_ET);
        @SuppressLint("ResourceType") EditText etParentsNote = view.findViewById(R.id.parent_notes_ET);
        etAbsentReason.setText("");
        etParentsNote.setText("");
    }

    /**
     * Fetches the child's absence list and, on status 1, gives the RecyclerView a new adapter. Any
     * other status leaves the old list in place and shows no message.
     */
    private void getAbsentCall(final String childId) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getAbsentCall(childId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resp = response.body().string();
                        JSONObject object = new JSONObject(resp);
                        if (object.getString("status").equals("1")) {
                            try {
                                // Gson parses the same text a second time into the typed response;
                                // a JsonSyntaxException is only logged, so the previous list
                                // stays.
                                GetAbsentResponse getAbsent = gson.fromJson(resp, GetAbsentResponse.class);
                                RecyclerView rvAbsentHistory = view.findViewById(R.id.absent_history_RV);
                                // Every reload sets a new adapter, layout manager and animator
                                // instead of updating the existing adapter.
                                AbsentHistoryRVAdapter adapter = new AbsentHistoryRVAdapter(getActivity(), getAbsent.getResult());
                                rvAbsentHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rvAbsentHistory.setItemAnimator(new DefaultItemAnimator());
                                rvAbsentHistory.setAdapter(adapter);

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }
                } else
                    AppConfig.showToast("Can't connect to server.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Can't connect to server.");
            }
        });
    }

    @Override
    public void onResume() {
        // Title and back button are set on every resume, so they come back after another screen
        // has changed them. getActivity() is non-null while the fragment is resumed.
        super.onResume();
        ParentHomeActivity.setTitle("Attendance");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }

}
