/*
 * Binds one row per daily schedule entry, showing its time and the activity text for the weekday
 * held in DataHolder. Text and left divider take a colour from the caller's array, chosen by the
 * row's position so colours repeat down the list.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.DailyScheduleResult;
import com.ralvalin.umbilically.util.DataHolder;

import java.util.List;

public class ScheduleDailyRVAdapter extends RecyclerView.Adapter<ScheduleDailyRVAdapter.MyViewHolder> {

    private List<DailyScheduleResult> results;
    Activity activity;
    private int[] color;

    /**
     * color holds colour resource ids, not colour values, and must have at least eight entries
     * because rows index it with position % 8.
     */
    public ScheduleDailyRVAdapter(Activity activity, List<DailyScheduleResult> results, int[] color) {
        this.activity = activity;
        this.results = results;
        this.color = color;
    }

    @Override
    public ScheduleDailyRVAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_schedule, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The stored day must exactly match one of these five English names, case included; for
        // any other value titleTV is left unchanged.
        switch (DataHolder.getDay()) {
            case "Monday":
                holder.titleTV.setText(results.get(position).getMonday());
                break;
            case "Wednesday":
                holder.titleTV.setText(results.get(position).getWednesday());
                break;
            case "Thursday":
                holder.titleTV.setText(results.get(position).getThursday());
                break;
            case "Tuesday":
                holder.titleTV.setText(results.get(position).getTuesday());
                break;
            case "Friday":
                holder.titleTV.setText(results.get(position).getFriday());
                break;
        }
        // colours cycle every 8 rows
        int colNum = position % 8;
        // getResources().getColor turns the stored resource id into the actual colour value, which
        // is applied to time, title and divider alike.
        holder.timeTV.setTextColor(activity.getResources().getColor(color[colNum]));
        holder.titleTV.setTextColor(activity.getResources().getColor(color[colNum]));
        holder.viewLeft.setBackgroundColor(activity.getResources().getColor(color[colNum]));
        holder.timeTV.setText(results.get(position).getDs_time());


    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV, timeTV;
        View viewLeft;

        public MyViewHolder(View view) {
            super(view);

            titleTV = view.findViewById(R.id.description_TV);
            timeTV = view.findViewById(R.id.time_TV);
            viewLeft = view.findViewById(R.id.left_divider_V);
        }
    }
}
