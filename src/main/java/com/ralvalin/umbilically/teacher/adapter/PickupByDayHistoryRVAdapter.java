/*
 * Lists pickup history grouped by day. Each row shows the group's date and a nested vertical list
 * of that day's pickup results, rendered by PickupHistoryRVAdapter. Binding goes through the
 * holder's bind, which sets the date and then installs the inner list.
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
import com.ralvalin.umbilically.parent.pogo.PickupByDay;

import java.util.ArrayList;

public class PickupByDayHistoryRVAdapter extends RecyclerView.Adapter<PickupByDayHistoryRVAdapter.MyViewHolder> {

    /**
     * Held by reference to the caller's list; getItemCount and binding read it directly.
     */
    private ArrayList<PickupByDay> results;
    Activity activity;

    public PickupByDayHistoryRVAdapter(Activity activity, ArrayList<PickupByDay> results) {
        this.activity = activity;
        this.results = results;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView pickup_list;
        TextView month;

        public MyViewHolder(View view) {
            super(view);
            // The inner list is found under the id medicine_list inside
            // item_pickup_by_month_history.
            pickup_list = view.findViewById(R.id.medicine_list);
            month = view.findViewById(R.id.month);
        }

        public void bind(PickupByDay pickupByDay) {
            month.setText(pickupByDay.getDate());
            setPickupData(pickup_list, pickupByDay);
        }
        /**
         * Each call builds a new inner adapter and LinearLayoutManager, so a recycled row drops
         * its previous day's list.
         */
        private void setPickupData(RecyclerView pickup_list, PickupByDay pickupByDay) {
            PickupHistoryRVAdapter adapter = new PickupHistoryRVAdapter(activity,pickupByDay.getPickupResults());
            pickup_list.setLayoutManager(new LinearLayoutManager(activity));
            pickup_list.setAdapter(adapter);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pickup_by_month_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(results.get(position));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }




}
