/*
 * Lists the teacher's children in a RecyclerView, in one of two modes chosen by the IS_COVID
 * argument. In COVID mode, tapping a child opens a bottom sheet with two number pickers for a
 * temperature. Saving posts the temperature to the server and reloads the list. The tapped child's
 * id is kept in the childId field between the adapter's click and saveTemperature, and the pickers
 * are reset to their default each time the sheet hides.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.StudentListRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.CovidClickListener;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudenListFragment extends Fragment {
    public static final String IS_COVID = "IS_COVID";
    private View view;
    /**
     * Set by the COVID click listener and read by saveTemperature, so a save sends whichever child
     * was tapped last.
     */
    private String childId;

    /**
     * The Boolean is unboxed into the bundle; getTitle and getAdapter read it back to choose the
     * title and the click behaviour.
     */
    public static StudenListFragment newInstance(@NonNull Boolean isCovid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_COVID, isCovid);
        StudenListFragment fragment = new StudenListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public StudenListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_studen_list, container, false);
        // Sets the host activity's title and shows its back button every time the view is created.
        TeacherHomeActivity.setTitle(requireActivity().getString(getTitle()));
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        BottomSheetBehavior bsb = BottomSheetBehavior.from(view.findViewById(R.id.add_temperature_layout));
        childListCall(DataHolder.getSchoolId(), bsb, view);
        // initBottomSheet hides the sheet before it registers its callback, so the first hide does
        // not reset the pickers. The explicit setBaseTemperature call below sets them up for the
        // first open.
        initBottomSheet(bsb, view);
        initClickers(bsb, view);
        setBaseTemperature(view);
        return view;
    }

    private @StringRes
    int getTitle() {
        // COVID mode titles the screen with the covid string; otherwise it uses the child-profile
        // string.
        return getArguments().getBoolean(IS_COVID) ?
                R.string.covid : R.string.view_child_profile;
    }

    private void initClickers(final BottomSheetBehavior bsb, final View view) {
        this.view.findViewById(R.id.save_temperature)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order matters: saveTemperature reads the pickers as it builds the
                        // request. Hiding the sheet afterwards fires the callback that resets
                        // them, so the typed value is sent before the reset.
                        saveTemperature(bsb, view);
                        bsb.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                });
    }

    private void saveTemperature(final BottomSheetBehavior bsb, final View view) {
        // Sends the selected child, the picker value as text, the teacher's id, the stored
        // registration id (an empty string if none is saved) and the literal role "teacher".
        AppConfig.getLoadInterface().setScreeningTemperatureTeacher(childId, getTemperature(view),
                DataHolder.getTeachLoginResponse().getResult().getId(), App.RegPref.getString(Constant.REG_ID, ""),
                "teacher").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // This endpoint reports status as a JSON boolean, unlike childListCall,
                        // which compares it with the string "1". After a successful save the list
                        // is fetched again so it shows the new reading.
                        if (jsonObject.getBoolean("status")) {
                            AppConfig.showToast("Saved");
                            childListCall(DataHolder.getSchoolId(), bsb, view);
                        } else if (jsonObject.getString("message").equals("need logout")) {
                            AppConfig.showToast("Something is wrong");
                            bsb.setState(BottomSheetBehavior.STATE_HIDDEN);
                            childListCall(DataHolder.getSchoolId(), bsb, view);
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("server error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // requireActivity throws once the fragment is detached, so the toast is only shown
                // while it is still added.
                if (isAdded())
                    AppConfig.showToast(requireActivity().getString(getErrorString()));
                t.printStackTrace();
            }
        });
    }

    private @StringRes
    int getErrorString() {
        // Picks the no-connection message when the device is offline, and the generic server error
        // otherwise.
        return !Connection.isOnline(requireContext()) ?
                R.string.no_connection : R.string.server_error;
    }

    /**
     * Joins the two pickers with a dot. The default values 36 and 6 give "36.6"; the picker ranges
     * limit the value to 35.0 through 39.9.
     */
    private String getTemperature(View v) {
        StringBuilder temperatureBuilder = new StringBuilder();
        temperatureBuilder.append(((NumberPicker) v.findViewById(R.id.temp_main)).getValue())
                .append('.').append(((NumberPicker) v.findViewById(R.id.temp_sec)).getValue());
        return temperatureBuilder.toString();
    }

    private void initBottomSheet(BottomSheetBehavior bsb, final View view) {
        bsb.setHideable(true);
        bsb.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Each time the sheet hides, whether by saving or by the user dismissing it, the pickers
        // go back to the default so the next child starts from the same value.
        bsb.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    setBaseTemperature(view);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private void setBaseTemperature(View v) {
        // The whole-degree picker spans 35 to 39 and the tenths picker spans 0 to 9, giving 36.6
        // as the default.
        setTemperatureValue(v.findViewById(R.id.temp_main), 35, 39, 36);
        setTemperatureValue(v.findViewById(R.id.temp_sec), 0, 9, 6);
    }

    private void setTemperatureValue(NumberPicker np, int min, int max, int base) {
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setValue(base);
        // Wrapping is turned off after the range is set, so scrolling stops at the ends instead of
        // jumping from 39 back to 35.
        np.setWrapSelectorWheel(false);
    }

    private void childListCall(String schoolId, BottomSheetBehavior bsb, View view) {
        // Filters by school and the logged-in teacher's id. This is called on create and again
        // after each save.
        AppConfig.getLoadInterface().childListCall(schoolId, DataHolder.getTeachLoginResponse().getResult().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String jsonResponse = response.body().string();
                        System.out.println("ChildListCall: " + jsonResponse);

                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        if (jsonObject.getString("status").equals("1")) {
                            ChildListResponse childListResponse = gson.fromJson(jsonResponse, ChildListResponse.class);
                            RecyclerView rv = view.findViewById(R.id.RvstudentList);
                            // A new adapter is built and attached on every successful load,
                            // replacing the previous one, which is how the list refreshes after a
                            // save.
                            StudentListRVAdapter adapter = getAdapter(childListResponse.getResult(), bsb);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            rv.setAdapter(adapter);
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("server error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    AppConfig.showToast(requireActivity().getString(getErrorString()));
                t.printStackTrace();
            }
        });
    }

    private StudentListRVAdapter getAdapter(List<ChildListResult> childList, final BottomSheetBehavior bsb) {
        // In COVID mode each row click opens the temperature sheet for that child; otherwise the
        // adapter gets no listener.
        return getArguments().getBoolean(IS_COVID) ?
                new StudentListRVAdapter(getActivity(), childList, new CovidClickListener() {
                    @Override
                    public void onClick(ChildListResult result) {
                        bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
                        ((TextView) view.findViewById(R.id.child_name))
                                .setText(getString(R.string.add_temperature_for, result.getChildName()));
                        // The id is stored last and read when save is pressed, so the sheet always
                        // sends for the child whose name it shows.
                        childId = result.getChildId();
                    }
                }) : new StudentListRVAdapter(getActivity(), childList);
    }
}
