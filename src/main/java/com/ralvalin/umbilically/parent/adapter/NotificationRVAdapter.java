/*
 * Shows notification titles and messages for either a parent or a teacher, using one row layout.
 * The constructor takes both lists, and a non-null parent list takes precedence for both the count
 * and the binding. The teacher list is read only when the parent list is null.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.NotificationResult;
import com.ralvalin.umbilically.teacher.pogo.TeacherNotificationResult;

import java.util.List;

public class NotificationRVAdapter extends RecyclerView.Adapter<NotificationRVAdapter.MyViewHolder> {
    /**
     * Exactly one source is used: results when it is non-null, otherwise teacherResults, which
     * must then be non-null.
     */
    private List<NotificationResult> results;
    private List<TeacherNotificationResult> teacherResults;
    private Activity activity;


    public NotificationRVAdapter(Activity activity, List<NotificationResult> results, List<TeacherNotificationResult> teacherResults) {
        this.activity = activity;
        this.results = results;
        this.teacherResults = teacherResults;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // This null check has to match getItemCount so that each position indexes the same list
        // that was counted.
        if (results != null) {
            holder.txt_ttl.setText(results.get(position).getEventName());
            holder.txt_msg.setText(results.get(position).getMessage());
        } else {
            // Teacher items take their title from getNameNotification, while parent items use the
            // event name.
            holder.txt_ttl.setText(teacherResults.get(position).getNameNotification());
            holder.txt_msg.setText(teacherResults.get(position).getMessage());
        }
    }

    @Override
    public int getItemCount() {
        if (results != null) {
            return results.size();
        } else
            return teacherResults.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_ttl, txt_msg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_ttl = itemView.findViewById(R.id.txt_ttl);
            txt_msg = itemView.findViewById(R.id.txt_msg);
        }
    }
}
