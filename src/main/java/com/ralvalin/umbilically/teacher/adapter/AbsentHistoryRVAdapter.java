/*
 * Lists a child's past absences read-only, one row per GetAbsentResult showing its reason, parent
 * notes and date. The adapter keeps the list it is given without copying it, so after the caller
 * changes that list it must call one of RecyclerView's notify methods.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetAbsentResult;

import java.util.List;

public class AbsentHistoryRVAdapter extends RecyclerView.Adapter<AbsentHistoryRVAdapter.MyViewHolder> {
    private List<GetAbsentResult> results ;
    Activity activity;

    public AbsentHistoryRVAdapter(Activity activity, List<GetAbsentResult> results) {
        this.activity = activity;
        this.results = results;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_absent_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Every field is set on each bind, so a recycled row never keeps text from an earlier
        // absence.
        holder.reasonTV.setText(results.get(position).getReason());
        holder.parentNoteTV.setText(results.get(position).getParentNotes());
        holder.dateTV.setText(results.get(position).getDate());
    }
    @Override
    public int getItemCount() {


        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView reasonTV, parentNoteTV, dateTV;
        /**
         * commentIV is looked up but not changed in bind, so it keeps what the layout defines.
         */
        ImageView commentIV;

        public MyViewHolder(View view) {
            super(view);
            reasonTV = view.findViewById(R.id.reason_TV);
            parentNoteTV = view.findViewById(R.id.parent_notes_TV);
            dateTV = view.findViewById(R.id.date_TV);
            commentIV = view.findViewById(R.id.comment_IV);

        }
    }
}
