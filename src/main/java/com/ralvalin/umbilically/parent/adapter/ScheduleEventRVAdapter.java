/*
 * Binds one row per scheduled event, showing its date, name, notes, start and end times and
 * coverage charge. Dates arrive as month/day/year text and are shown as a short weekday plus day
 * of month, or as the raw text when parsing fails. Event label, divider and description block
 * share a background colour. It is taken from a fixed eight-entry palette by the row's position.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.EventScheduleResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleEventRVAdapter extends RecyclerView.Adapter<ScheduleEventRVAdapter.MyViewHolder> {

    private List<EventScheduleResult> results;
    Activity activity;


    public ScheduleEventRVAdapter(Activity activity, List<EventScheduleResult> results) {
        this.activity = activity;
        this.results = results;

    }

    /**
     * Exactly eight colour resource ids, matching the position % 8 used when binding, so the index
     * always stays within 0 to 7.
     */
    int[] color = {R.color.green, R.color.yellow, R.color.pink, R.color.reddish, R.color.light_purple, R.color.light_green, R.color.light_blue, R.color.orange};


    @Override
    public ScheduleEventRVAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_schedule, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both formats use the device's default locale, so weekday abbreviations follow the device
        // language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd");
        try {
            // Input in month/day/year form becomes the short weekday, a comma and the two-digit
            // day, e.g. a Friday the fifth shows "Fri, 05".
            Date date = inputFormat.parse(results.get(position).getDate());
            String outputText = outputFormat.format(date);

            holder.dateTV.setText(outputText);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dateTV.setText(results.get(position).getDate());
        }

        holder.eventTV.setText(results.get(position).getEventName());
        holder.noteTV.setText(results.get(position).getNotes());
        holder.startTv.setText(results.get(position).getTime());
        // getTime supplies the start time and getTime1 the end time.
        holder.endTv.setText(results.get(position).getTime1());
        holder.covrage_TV.setText(results.get(position).getCovrageCharge());
        // Example: position 9 gives 9 % 8 = 1, so the row reuses the second palette entry, the
        // same as row 1.
        int colNum = position % 8;
        holder.eventTV.setBackgroundColor(activity.getResources().getColor(color[colNum]));
        holder.viewLeft.setBackgroundColor(activity.getResources().getColor(color[colNum]));
        holder.description_LL.setBackgroundColor(activity.getResources().getColor(color[colNum]));



    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTV, eventTV, noteTV, startTv, endTv,covrage_TV;
        View viewLeft;
        LinearLayout description_LL;

        public MyViewHolder(View view) {
            super(view);

            dateTV = view.findViewById(R.id.date_TV);
            eventTV = view.findViewById(R.id.events_TV);
            noteTV = view.findViewById(R.id.notes_TV);
            startTv = view.findViewById(R.id.state_time_TV);
            endTv = view.findViewById(R.id.end_time_TV);
            covrage_TV = view.findViewById(R.id.covrage_TV);
            viewLeft = view.findViewById(R.id.left_divider_V);
            description_LL = view.findViewById(R.id.description_LL);
        }
    }
}
