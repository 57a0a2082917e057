/*
 * Shows one child's medicine history grouped by day, with today's groups first and older groups
 * held back until the show-all control is tapped. getMedicineCall loads the entries for the child
 * id in DataHolder, and groupMedicineByDay turns them into MedicineByDay groups. getTodayMedicine
 * then splits out the groups dated today. resultItems holds the older groups and is shared between
 * the response callback and the show-all click, which may happen in either order.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetMedicineResult;
import com.ralvalin.umbilically.parent.pogo.MedicineByDay;
import com.ralvalin.umbilically.parent.responses.GetMedicineResponse;
import com.ralvalin.umbilically.teacher.adapter.MedicineByDayHistoryRVAdapter;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherMedicineHistoryFragment extends Fragment {

    /**
     * Kept so the response callback can check whether show_all_medicine has already been hidden.
     */
    View view;
    /**
     * Older groups not yet in the adapter; the callback replaces it with the grouped result minus
     * today's groups.
     */
    private ArrayList<MedicineByDay> resultItems = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_medicine, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.medicine_history_RV);
        // Built over the field's initial empty list. The callback later reassigns the field, so
        // groups reach the adapter only through addItems.
        MedicineByDayHistoryRVAdapter adapter = new MedicineByDayHistoryRVAdapter(getActivity(), resultItems, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        getMedicineCall(DataHolder.getSelectedChildId(), adapter);

        view.findViewById(R.id.show_all_medicine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so it appends the older groups. Before the response
                // arrives the field is still empty: the response then appends them itself.
                adapter.addItems(resultItems);
                v.setVisibility(View.GONE);
            }
        });

        // Logged on every view creation.
        AmplitudeManager.openedMedicineEvent();

        return view;
    }


    private void getMedicineCall(String selectedChildId, MedicineByDayHistoryRVAdapter adapter) {
        AppConfig.getLoadInterface().getMedicineCall(selectedChildId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                Gson gson = new Gson();
                                String responseLog = response.body().string();
                                JSONObject object = new JSONObject(responseLog);
                                if (object.getString("status").equals("1")) {
                                    try {
                                        GetMedicineResponse basicResponse = gson.fromJson(responseLog, GetMedicineResponse.class);
                                        // Grouping follows the server's order of entries; see
                                        // groupMedicineByDay.
                                        resultItems = groupMedicineByDay(basicResponse.getResult());
                                        // Today's groups are added first, so they head the list.
                                        adapter.addItems(getTodayMedicine(resultItems));
                                        // getTodayMedicine scans again and returns the same group
                                        // objects, and removeAll takes them out so they are not
                                        // added twice.
                                        resultItems.removeAll(getTodayMedicine(resultItems));
                                        // GONE means show-all was tapped before this answer
                                        // arrived, so the older groups are appended now.
                                        if (view.findViewById(R.id.show_all_medicine).getVisibility() == View.GONE) {
                                            adapter.addItems(resultItems);
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        AppConfig.showToast("Data not found");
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

    private ArrayList<MedicineByDay> getTodayMedicine(ArrayList<MedicineByDay> resultItems) {
        ArrayList<MedicineByDay> list = new ArrayList<>();
        for (MedicineByDay day : resultItems) {
            // Both sides are compared as plain text, so a group matches only if its formatted date
            // uses the same day/month/year pattern as getCurrentDate.
            if (day.getDate().equals(getCurrentDate())) {
                list.add(day);
            }
        }

        return list;
    }

    private String getCurrentDate() {
        // Rebuilt on each call, and getTodayMedicine calls it once per group.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date today = Calendar.getInstance().getTime();
        return df.format(today);
    }

    /**
     * Merges only neighbouring entries: a new group starts whenever an entry's date differs from
     * the last group's date. Example: entries dated A, A, B, A give three groups: A with two
     * entries, then B, then A with one.
     */
    private ArrayList<MedicineByDay> groupMedicineByDay(List<GetMedicineResult> result) {
        ArrayList<MedicineByDay> items = new ArrayList<>();
        // formatList runs first so that every entry has its formatted date set before any
        // comparison.
        List<GetMedicineResult> medicineResult = formatList(result);
        for (GetMedicineResult medicine : medicineResult) {
            if (items.size() == 0) {
                items.add(new MedicineByDay(medicine.getFormattedDate(), medicine));
            } else {
                MedicineByDay item = getLast(items);
                if (item.getDate().equals(medicine.getFormattedDate())) {
                    item.addMedicine(medicine);
                } else {
                    items.add(new MedicineByDay(medicine.getFormattedDate(), medicine));
                }
            }
        }
        return items;
    }

    private List<GetMedicineResult> formatList(List<GetMedicineResult> resultList) {
        // Changes the given entries in place and returns the same list object.
        for (GetMedicineResult result:resultList){
            result.setFormattedDate(result.getDate());
        }
        return resultList;
    }


    private MedicineByDay getLast(ArrayList<MedicineByDay> items) {
        // Called only when items is not empty, so this always yields the last index.
        return items.get(items.size() != 0 ? items.size() - 1 : 0);
    }


}
