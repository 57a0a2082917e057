/*
 * Lists medicine history grouped by day. Each row shows the group's date and a nested vertical
 * list of that day's medicine results, rendered by MedicineHistoryRVAdapter with the isTeacher
 * flag passed through to it.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.adapter.MedicineHistoryRVAdapter;
import com.ralvalin.umbilically.parent.pogo.MedicineByDay;

import java.util.ArrayList;

public class MedicineByDayHistoryRVAdapter extends RecyclerView.Adapter<MedicineByDayHistoryRVAdapter.MyViewHolder> {

    private ArrayList<MedicineByDay> results;
    Activity activity;
    private Boolean isTeacher;

    public MedicineByDayHistoryRVAdapter(Activity activity, ArrayList<MedicineByDay> results, Boolean isTeacher) {
        this.activity = activity;
        this.results = results;
        this.isTeacher = isTeacher;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView medicine_list;
        TextView month;

        public MyViewHolder(View view) {
            super(view);
            medicine_list = view.findViewById(R.id.medicine_list);
            month = view.findViewById(R.id.month);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medicine_by_month_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.month.setText(results.get(position).getDate());
        setMedicineData(holder.medicine_list, results.get(position), isTeacher);

    }

    /**
     * Each bind builds a fresh inner adapter and LinearLayoutManager, replacing whatever a
     * recycled row showed before.
     */
    private void setMedicineData(RecyclerView medicine_list, MedicineByDay medicineByDay, Boolean isTeacher) {
        MedicineHistoryRVAdapter adapter = new MedicineHistoryRVAdapter(activity, medicineByDay.getMedicineResults(), isTeacher);
        medicine_list.setLayoutManager(new LinearLayoutManager(activity));
        medicine_list.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows too, then rebinds
     * every row.
     */
    public void addItems(ArrayList<MedicineByDay> arrayList) {
        this.results.addAll(arrayList);
        notifyDataSetChanged();
    }




}
