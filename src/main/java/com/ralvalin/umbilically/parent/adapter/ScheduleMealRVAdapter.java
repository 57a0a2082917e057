/*
 * Binds one row per meal schedule entry, showing the text for the weekday held in DataHolder along
 * with the menu and time. Menu, time and left divider take a colour from the caller's array. The
 * colour is chosen by the row's position so it repeats every eight rows.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.pogo.MealScheduleResult;
import com.ralvalin.umbilically.util.DataHolder;

import java.util.List;

public class ScheduleMealRVAdapter extends RecyclerView.Adapter<ScheduleMealRVAdapter.MyViewHolder> {
    private List<MealScheduleResult> results;
    Activity activity;
    int[] color;


    /**
     * color holds colour resource ids and needs at least eight entries, since binding indexes it
     * with position % 8.
     */
    public ScheduleMealRVAdapter(Activity activity, List<MealScheduleResult> results, int[] color) {
        this.activity = activity;
        this.results = results;
        this.color = color;
    }

    @Override
    public ScheduleMealRVAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meals_schedule, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The stored day must exactly match one of these five English names, case included; any
        // other value leaves titleTV unchanged.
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
        // Menu and time come from fields that do not depend on the weekday, so they are set for
        // every row whatever day is stored.
        holder.menuTV.setText(results.get(position).getMenu());
        holder.timeTV.setText(results.get(position).getTime());
        // Example: position 17 gives 17 % 8 = 1, so color[1] is used, the same as rows 1 and 9.
        int colorPossition = position % 8;

        // Only menu, time and divider are tinted here; titleTV keeps its layout colour.
        holder.menuTV.setTextColor(activity.getResources().getColor(color[colorPossition]));
        holder.timeTV.setTextColor(activity.getResources().getColor(color[colorPossition]));
        holder.viewLeft.setBackgroundColor(activity.getResources().getColor(color[colorPossition]));


    }


    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV, timeTV, menuTV;
        ImageView imageView;
        View viewLeft;

        public MyViewHolder(View view) {
            super(view);

            titleTV = view.findViewById(R.id.description_TV);
            timeTV = view.findViewById(R.id.time_TV);
            menuTV = view.findViewById(R.id.menu_TV);
            imageView = view.findViewById(R.id.image_IV);
            viewLeft = view.findViewById(R.id.left_divider_V);
        }
    }
}
