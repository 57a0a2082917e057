/*
 * Shows fifteen fixed child tiles with nothing bound to them. Tapping any tile makes the
 * activity's back view visible and pushes a new TeacherMedicineHistoryFragment through
 * TeacherHomeActivity's static addFragment with its current titles.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherMedicineHistoryFragment;

public class MedicineChildRVAdapter extends RecyclerView.Adapter<MedicineChildRVAdapter.MyViewHolder> {

    Activity activity;

    public MedicineChildRVAdapter(Activity activity) {
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView cardView;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // findViewById runs on the activity, so the activity's layout must contain a
                    // view with id back or this throws NullPointerException.
                    activity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                    TeacherHomeActivity.addFragment(new TeacherMedicineHistoryFragment(), true, TeacherHomeActivity.getTitles());

                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_select, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is constant and unrelated to any data.
        return 15;
    }
}
