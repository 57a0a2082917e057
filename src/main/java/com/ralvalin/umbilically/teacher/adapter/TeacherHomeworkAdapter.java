/*
 * Shows homework entries with subject, date and details. It keeps at most 25 entries, taken from
 * the end of the list passed to update and ordered last one first.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.responses.GetHomeworkResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherHomeworkAdapter extends RecyclerView.Adapter<TeacherHomeworkAdapter.ViewHolder> {

    /**
     * Upper limit on the rows shown; update keeps no more than this many.
     */
    private static final int COUNT_OF_HOMEWORKS = 25;
    private List<GetHomeworkResult> homework = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(homework.get(position));
    }

    @Override
    public int getItemCount() {
        return homework.size();
    }

    /**
     * Reverses the caller's list in place, then keeps its first 25 entries: with 30 items, the
     * originals at positions 29 down to 5 are shown. With 25 or fewer, the adapter keeps the
     * caller's list itself rather than a copy, so later changes to that list appear on the next
     * redraw.
     */
    public void update(List<GetHomeworkResult> homeworkList) {
        Collections.reverse(homeworkList);
        homework = new ArrayList<>();

        if(homeworkList.size() > COUNT_OF_HOMEWORKS){
            for (int i = 0 ; i < COUNT_OF_HOMEWORKS; i++){
                homework.add(homeworkList.get(i));
            }
        }else{
            homework = homeworkList;
        }

        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subject;
        TextView date;
        TextView details;

        public ViewHolder(View itemView) {
            super(itemView);

            subject = itemView.findViewById(R.id.homework_title);
            date = itemView.findViewById(R.id.homework_date);
            details = itemView.findViewById(R.id.homework_description);
        }

        void bind(GetHomeworkResult getHomeworkResult) {
            subject.setText(getHomeworkResult.getSubject());
            date.setText(getHomeworkResult.getDate());
            details.setText(getHomeworkResult.getDetails());
        }
    }
}
