/*
 * Lists baby diary entries newest first, each row showing an HH:mm time, a type heading and an
 * optional message text chosen by the entry's type, with the heading and time coloured by type.
 * The constructor sorts the list it is given in place and keeps that same list, so the caller's
 * list is reordered and later shortened by deletions. Rows for entries dated today get a delete
 * icon in the teacher version. A confirmed delete removes the entry, redraws the list and reports
 * the entry id to DeleteBabyDiary, together with whether the list is now empty.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.BabyDiary;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.DeleteBabyDiary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BabyDiaryRVAdapter extends RecyclerView.Adapter<BabyDiaryRVAdapter.ViewHolder> {
    private List<BabyDiary> babyDiaries;
    private String[] yesOrNo;
    /**
     * Shared by all rows and recomputed on every bind; only used to compare an entry's day with
     * today's.
     */
    Calendar c;
    SimpleDateFormat df;
    String todayDate;
    private DeleteBabyDiary onDeleteBabyDiary;

    public BabyDiaryRVAdapter(List<BabyDiary> babyDiaries, DeleteBabyDiary onDeleteBabyDiary) {
        this.babyDiaries = babyDiaries;
        // Newest entries first
        Collections.sort(this.babyDiaries, (o1, o2) -> {
            // Larger timestamps sort first: entries at 100, 300 and 200 end up ordered 300, 200,
            // 100.
            if (o1.getTimediary() > o2.getTimediary()) {
                return -1;
            } else if (o1.getTimediary() < o2.getTimediary()) {
                return 1;
            } else {
                return 0;
            }
        });
        this.onDeleteBabyDiary = onDeleteBabyDiary;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_baby_diary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(babyDiaries.get(position), position, onDeleteBabyDiary);
    }

    @Override
    public int getItemCount() {
        return babyDiaries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView time, message, type;
        View delimiter;
        ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.datetime);
            message = itemView.findViewById(R.id.message);
            type = itemView.findViewById(R.id.babytype);
            delimiter = itemView.findViewById(R.id.delimiter);
            delete = itemView.findViewById(R.id.delete);
        }

        void bind(final BabyDiary babyDiary, final int position, final DeleteBabyDiary onDeleteBabyDiary) {
            time.setText(convertDate(babyDiary.getTimediary()));

            c = Calendar.getInstance();
            df = new SimpleDateFormat("dd/MM/yyyy");
            todayDate = df.format(c.getTime());

            Long longtimestamp = babyDiary.getTimediary();
            String typeofdiary = babyDiary.getTypediary();

            // A reused row may have hidden it for another entry; the cases below hide it again.
            message.setVisibility(View.VISIBLE);
            // SLEEP has no break, so it takes the URINE handling: the message becomes the heading
            // and the message view is hidden.
            switch (typeofdiary) {
                case "SLEEP":
                    //for Sleep
                case "URINE":
                    //for Feces Urine
                    type.setText(babyDiary.getMessage());
                    message.setVisibility(View.GONE);
                    break;
                case "SOFT":
                case "SOLID":
                    // A message holding the separator marker is split into heading and detail, for
                    // example "Lunch SEPARATOR_BABY_DIARY ate all" gives "Lunch " and " ate all";
                    // a message without it is shown whole as the heading.
                    if (!babyDiary.getMessage().contains("SEPARATOR_BABY_DIARY")) {
                        type.setText(babyDiary.getMessage());
                        message.setVisibility(View.GONE);
                    } else {
                        String[] textsArray = parseText(babyDiary.getMessage());
                        type.setText(textsArray[0]);
                        message.setText(textsArray[1]);
                    }
                    break;
                // This type shows the type string itself as the heading and keeps the message
                // visible below it.
                case "Diaper change.":
                    type.setText(babyDiary.getTypediary());
                    message.setText(babyDiary.getMessage());
                    break;
                //for Comments
                case "COMMENT":
                    type.setText(babyDiary.getMessage());
                    message.setVisibility(View.GONE);
                    break;
            }

            setColor(babyDiary.getTypediary());

            // The separator line is hidden on the first row, so it appears only between rows.
            if (position == 0) {
                delimiter.setVisibility(View.GONE);
            } else {
                delimiter.setVisibility(View.VISIBLE);
            }

            // Formats the entry's millisecond timestamp with the same dd/MM/yyyy pattern, so the
            // check compares calendar days in the device time zone.
            String onlyDate = df.format(longtimestamp);

            // Only entries from today can be deleted
            if (todayDate.equals(onlyDate)) {

                if (DataHolder.isTeacherVersion()) {
                    // Show delete button
                    delete.setVisibility(View.VISIBLE);
                } else {
                    // Hide button
                    delete.setVisibility(View.GONE);
                }

                // The listener is attached for every one of today's rows, including ones where the
                // icon is hidden.
                delete.setOnClickListener(v -> {
                    // The icon stays disabled while the dialog is open; confirming, declining or
                    // cancelling each re-enables it.
                    v.setEnabled(false);
                    new AlertDialog.Builder(delete.getContext())
                            .setMessage(R.string.are_you_sure)
                            .setPositiveButton(R.string.positive, (dialog, which) -> {
                                // The entry is removed before the callback runs, so the empty flag
                                // describes the list without this entry.
                                babyDiaries.remove(position);
                                notifyDataSetChanged();
                                onDeleteBabyDiary.onDelete(babyDiary.getId(), babyDiaries.size() == 0);
                                v.setEnabled(true);
                            })
                            .setNegativeButton(R.string.negative, (dialog, which) -> v.setEnabled(true) )
                            .setOnCancelListener( dialog -> v.setEnabled(true) )
                            .show();
                });
            } else {
                // A reused row may still show the button it had for one of today's entries.
                delete.setVisibility(View.GONE);
            }
        }

        /**
         * SLEEP, SOFT/SOLID and URINE/diaper entries have their own colours; COMMENT and any other
         * type fall back to black.
         */
        private int getColorId(String typeofdiary) {
            switch (typeofdiary) {
                case "SLEEP":
                    return R.color.sleep;
                case "SOLID":
                case "SOFT":
                    return R.color.soft_solid;
                case "URINE":
                case "Diaper change.":
                    return R.color.feces_urine;
            }
            return R.color.colorBlack;
        }

        private void setColor(String typeofdiary){
            int resourceId = getColorId(typeofdiary);
            // The heading and time share the type colour; the message text keeps the colour from
            // the layout.
            type.setTextColor(App.getColorFromResourcesId(resourceId));
            time.setTextColor(App.getColorFromResourcesId(resourceId));
        }

        private String convertDate(Long time){
            Date date = new Date(time);
            // 24-hour clock in the device time zone, for example a 2:05 pm entry shows "14:05".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(date);
        }

        private String [] parseText(String message){
            return message.split("SEPARATOR_BABY_DIARY");
        }
    }


}
