/*
 * Shows a child's medicine history and lets the parent add a medicine through a bottom sheet.
 * onCreateView inflates the layout, starts getMedicineCall for the logged-in parent's child id,
 * and wires up the sheet, the Enter key on the notes field, and the add and save buttons.
 * sendMedicine validates the form, posts it with addMedicineCall and clears it. A status "1" reply
 * to that post runs getMedicineCall again, which rebuilds the list grouped by date. The view field
 * holds the inflated layout, and both the save handler and the fetch callback find their widgets
 * through it.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ralvalin.umbilically.parent.pogo.GetMedicineResult;
import com.ralvalin.umbilically.parent.pogo.MedicineByDay;
import com.ralvalin.umbilically.parent.responses.GetMedicineResponse;
import com.ralvalin.umbilically.teacher.adapter.MedicineByDayHistoryRVAdapter;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicineFragment extends Fragment {

    /**
     * Inflated root layout. The save handler and the getMedicineCall callback look up their
     * widgets through this field.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Clears the static IS_HOME flag shared with ParentHomeActivity each time this screen's
        // view is created.
        ParentHomeActivity.IS_HOME = false;
        View popupView = inflater.inflate(R.layout.fragment_medicine, container, false);
        // Stored before the fetch starts so the fetch callback and the save handler can find the
        // layout.
        view = popupView;
        getMedicineCall(DataHolder.getParentLoginResponse().getResult().getChildId());

        // The listeners below capture this one behavior instance, so the add button, the save
        // button and the state callback all drive the same sheet.
        @SuppressLint("WrongViewCast") final BottomSheetBehavior bsb = BottomSheetBehavior.from(popupView.findViewById(R.id.add_medicine_layout));
        initBottomSheetBehaviour(bsb,  popupView);

        // On key down, Enter hides the keyboard and returns true, which consumes the event so the
        // notes field never receives it. Other keys and key-up events return false and are handled
        // normally.
        popupView.findViewById(R.id.parent_notes_ET).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    HideKeyboard.hideKeyboardNotAlways(getActivity());
                    return true;
                }
                return false;
            }
        });


        popupView.findViewById(R.id.add_medicine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Expanding fires onStateChanged with STATE_EXPANDED, which removes this add
                // button until the sheet is hidden again.
                bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        popupView.findViewById(R.id.save_medicine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AmplitudeManager.addedMedicineEvent();
                // Uses MedicineFragment.this.view because the click parameter, also named view, is
                // the save button and holds none of the form fields.
                sendMedicine(MedicineFragment.this.view, bsb);
            }
        });

        AmplitudeManager.openedMedicineEvent();
        return popupView;
    }

    /**
     * The checks are nested in the order name, frequency, dosage, so only the first field failing
     * Validation.checkNull gets a "required field" error. Parent notes are sent unchecked.
     * Example: a name with blank frequency and dosage marks only the frequency field and sends
     * nothing.
     */
    private void sendMedicine(View view, BottomSheetBehavior bsb) {
        EditText medicineNameET = view.findViewById(R.id.medicine_name_ET);
        EditText frequencyET = view.findViewById(R.id.frequency_ET);
        EditText dosageET = view.findViewById(R.id.dosage_ET);
        EditText parentNotesET = view.findViewById(R.id.parent_notes_ET);
        String medicine = medicineNameET.getText().toString();
        String frequency = frequencyET.getText().toString();
        String dosage = dosageET.getText().toString();
        String parent_notes = parentNotesET.getText().toString();
        // Child id, teacher name and school id come from the stored parent login response, not
        // from the form.
        String childId = DataHolder.getParentLoginResponse().getResult().getChildId();
        String teachername = DataHolder.getParentLoginResponse().getResult().getTeachername();
        String schoolId = DataHolder.getParentLoginResponse().getResult().getSchoolId();

        if(Validation.checkNull(medicine)) {
            if(Validation.checkNull(frequency)) {
                if(Validation.checkNull(dosage)) {
                    // The sheet is hidden and the form cleared right after the request is
                    // enqueued, without waiting for the reply. The reply is reported only by
                    // toast.
                    addMedicineCall(medicine, frequency, dosage, parent_notes, childId, teachername, schoolId);
                    bsb.setState(BottomSheetBehavior.STATE_HIDDEN);
                    clearNewMedicine(view);
                } else {
                    dosageET.setError("required field");
                }
            } else {
                frequencyET.setError("required field");
            }
        } else {
            medicineNameET.setError("required field");
        }
    }

    /**
     * Starts the sheet hidden and keeps the add button in step with it. setHideable(true) comes
     * first so STATE_HIDDEN is a permitted state. Only HIDDEN and EXPANDED act: hidden shows the
     * add button and hides the keyboard, and expanded removes the button. Other states leave it
     * unchanged.
     */
    private void initBottomSheetBehaviour(@SuppressLint("WrongViewCast") final BottomSheetBehavior bsb,final View popupView) {
        bsb.setHideable(true);
        bsb.setState(BottomSheetBehavior.STATE_HIDDEN);

        bsb.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    popupView.findViewById(R.id.add_medicine).setVisibility(View.VISIBLE);
                    HideKeyboard.hideKeyboardNotAlways(getActivity());
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED){
                    popupView.findViewById(R.id.add_medicine).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {

            }
        });
    }

    /**
     * Empties all four fields, including the optional notes, so the sheet opens blank next time.
     */
    private void clearNewMedicine(View view) {
        clearText(view, R.id.medicine_name_ET);
        clearText(view, R.id.frequency_ET);
        clearText(view, R.id.dosage_ET);
        clearText(view, R.id.parent_notes_ET);
    }

    /**
     * The cast assumes every id passed here belongs to an EditText.
     */
    private void clearText(View view, int id) {
        ((EditText) view.findViewById(id)).getText().clear();
    }

    /**
     * Posts the medicine with the stored REG_ID preference (empty string if unset) and the fixed
     * role "parent". Status "1" refreshes the list and shows Success. Status "2" clears the app
     * preferences and restarts at SplashActivity. Any other status shows Failed. Non-2xx replies
     * and transport failures show the connection toast.
     */
    private void addMedicineCall(String medicine, String frequency, String dosage, String parent_notes, String childId, String teachername, String schoolId) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().addMedicineCall(medicine, frequency, dosage, parent_notes, childId, teachername, schoolId, App.RegPref.getString(Constant.REG_ID, ""), "parent");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        HideKeyboard.hideKeyboardNotAlways(getActivity());
                        // A response body can be read only once, so it is kept as a string and
                        // parsed from that.
                        String jsonRes = response.body().string();

                        final JSONObject jsonObject = new JSONObject(jsonRes);
                        if(jsonObject.getString("status").equals("1")){
                            getMedicineCall(childId);
                            AppConfig.showToast("Success");

                        } else if(jsonObject.getString("status").equals("2")){
                            AppConfig.showToast("Something is wrong");

                            App.editor.clear().commit();
                            // No activity to restart once the user has left this screen.
                            if (getActivity() != null) {
                                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                getActivity().finish();
                            }

                        } else {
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

    /**
     * Only status "1" with a body Gson can map fills the list. Other statuses leave it untouched,
     * and a JsonSyntaxException is dropped. Each success installs a fresh layout manager and
     * adapter, so a refresh after adding replaces the whole list.
     */
    private void getMedicineCall(String childId) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getMedicineCall(childId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String jsonRes = response.body().string();

                        final JSONObject jsonObject = new JSONObject(jsonRes);
                        if(jsonObject.getString("status").equals("1")){

                            try {
                                GetMedicineResponse medicineResponse = gson.fromJson(jsonRes, GetMedicineResponse.class);

                                RecyclerView recyclerView = view.findViewById(R.id.medicine_history_RV);

                                // groupMedicineByDay merges only neighbouring entries, so same-day
                                // entries share a group only when the server returns them next to
                                // each other.
                                MedicineByDayHistoryRVAdapter medicinesRVAdapter = new MedicineByDayHistoryRVAdapter(getActivity(), groupMedicineByDay(medicineResponse.getResult()), false);

                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(medicinesRVAdapter);

                            } catch (JsonSyntaxException e) {
                                // a malformed medicine list is ignored
                            }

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

    /**
     * Each entry is compared only with the last group: a matching date joins it, anything else
     * starts a new group. Example: dates D1, D1, D2, D1 give three groups of 2, 1 and 1 entries.
     * Empty input gives an empty list.
     */
    private ArrayList<MedicineByDay> groupMedicineByDay(List<GetMedicineResult> medicines){
        ArrayList<MedicineByDay> list = new ArrayList<>();
        List<GetMedicineResult> formattedList = formatList(medicines);
        for (GetMedicineResult medicine : formattedList) {
            if (list.size() == 0){
                list.add(new MedicineByDay(medicine.getFormattedDate(), medicine));
            } else {
                MedicineByDay medicineByDay = getLast(list);
                if (medicineByDay.getDate().equals(medicine.getFormattedDate())){
                    medicineByDay.addMedicine(medicine);
                } else {
                    list.add(new MedicineByDay(medicine.getFormattedDate(), medicine));
                }
            }
        }
        return list;
    }

    /**
     * Sets each entry's formatted date from its raw date, changing the entries in place, and
     * returns the same list instance.
     */
    private List<GetMedicineResult> formatList(List<GetMedicineResult> medicines) {
        for (GetMedicineResult medicine : medicines) {
            medicine.setFormattedDate(medicine.getDate());
        }
        return medicines;
    }

    /**
     * Returns the most recent group. groupMedicineByDay calls it only after seeing the list is
     * non-empty.
     */
    private MedicineByDay getLast(ArrayList<MedicineByDay> list) {
        return list.get(list.size() != 0? list.size() - 1: 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and back button are set on every resume, so they reappear after another screen has
        // changed them.
        ParentHomeActivity.setTitle("Medicine");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
