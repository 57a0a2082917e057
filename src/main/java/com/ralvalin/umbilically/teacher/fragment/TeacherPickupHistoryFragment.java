/*
 * Lists the pickup history of the child selected in DataHolder, grouped into one section per day.
 * onCreateView inflates the layout, keeps it in the view field, enqueues the pickup request and
 * logs an analytics event. On status "1", the callback maps the body with Gson and groups the
 * entries through formatList and groupPickupByDay. It then attaches a PickupByDayHistoryRVAdapter
 * in a vertical list. On failure paths the error is printed, a toast is shown, and the list gets
 * no adapter.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetPickupResult;
import com.ralvalin.umbilically.parent.pogo.PickupByDay;
import com.ralvalin.umbilically.parent.responses.GetPickupResponse;
import com.ralvalin.umbilically.teacher.adapter.PickupByDayHistoryRVAdapter;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherPickupHistoryFragment extends Fragment {

    /**
     * Kept as a field so that the network callback can find the RecyclerView after onCreateView
     * has returned.
     */
    View view;

    public TeacherPickupHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_pickup, container, false);
        // Only enqueued here; the list is filled when the callback runs.
        getPickupCall(DataHolder.getSelectedChildId());
        AmplitudeManager.openedPickupEvent();
        return view;
    }

    private void getPickupCall(String childId) {
        AppConfig.getLoadInterface().getPickupCall(childId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // Read as a raw string so that the status field can be checked before Gson
                        // maps the body to GetPickupResponse.
                        String jsonResponse = response.body().string();
                        JSONObject object = new JSONObject(jsonResponse);
                        String status = object.getString("status");
                        if (status.equals("1")) {
                            try {
                                GetPickupResponse pickupResponse = gson.fromJson(jsonResponse, GetPickupResponse.class);
                                RecyclerView recyclerView = view.findViewById(R.id.pickup_history_RV);

                                //adapter
                                PickupByDayHistoryRVAdapter pickupByDayHistoryRVAdapter = new PickupByDayHistoryRVAdapter(
                                        getActivity(),
                                        groupPickupByDay(pickupResponse.getResult()));

                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                recyclerView.setAdapter(pickupByDayHistoryRVAdapter);
                            } catch (JsonSyntaxException j) {
                                j.printStackTrace();
                                AppConfig.showToast("Data not found");
                            }

                        } else {
                            AppConfig.showToast("Failed");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException je) {
                        je.printStackTrace();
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
     * Groups consecutive entries whose formatted dates are equal. It does not sort, so each day
     * gets a single group only if the entries arrive ordered by day. Example: formatted dates A,
     * A, B, A give three groups of sizes 2, 1 and 1. An empty result gives an empty list.
     */
    private ArrayList<PickupByDay> groupPickupByDay(List<GetPickupResult> result) {
        ArrayList<PickupByDay> pickupByDayList = new ArrayList<>();
        List<GetPickupResult> formattedPickupList = formatList(result);
        for (GetPickupResult pickup : formattedPickupList) {
            // The first entry always opens a new group, so getLast below is called only on a
            // non-empty list.
            if (pickupByDayList.size() == 0) {
                pickupByDayList.add(new PickupByDay(pickup.getFormattedDate(), pickup));
            } else {
                PickupByDay pickupByDay = getLast(pickupByDayList);
                if (pickupByDay.getDate().equals(pickup.getFormattedDate())) {
                    pickupByDay.addPickup(pickup);
                } else {
                    pickupByDayList.add(new PickupByDay(pickup.getFormattedDate(), pickup));
                }
            }
        }
        return pickupByDayList;
    }

    /**
     * Sets each entry's formatted date from its raw date, changing the entries in place, and
     * returns the same list object it was given.
     */
    private List<GetPickupResult> formatList(List<GetPickupResult> result) {

        for (GetPickupResult pickup : result) {
            pickup.setFormattedDate(pickup.getDate());
        }
        return result;
    }

    /**
     * Returns the last group. For an empty list the index stays 0 and get(0) throws, a case
     * groupPickupByDay avoids by checking the size first.
     */
    private PickupByDay getLast(ArrayList<PickupByDay> pickupByDayList) {
        int index = 0;
        if (pickupByDayList.size() != 0) {
            index = pickupByDayList.size() - 1;
        }
        return pickupByDayList.get(index);
    }
}
