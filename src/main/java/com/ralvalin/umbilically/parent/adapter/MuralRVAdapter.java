/*
 * Shows mural activity types as photo tiles with a tinted title bar. Tapping a photo stores that
 * item's id in DataHolder and then adds a MuralDetailFragment through ParentHomeActivity. The
 * fragment gets no arguments, so the selected id is handed over only through DataHolder.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.fragment.MuralDetailFragment;
import com.ralvalin.umbilically.parent.pogo.GetActivityResult;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class MuralRVAdapter extends RecyclerView.Adapter<MuralRVAdapter.MyViewHolder> {

    Activity activity;
    private List<GetActivityResult> results;

    public MuralRVAdapter(Activity activity, List<GetActivityResult> results) {
        this.activity = activity;
        this.results = results;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mural, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Positions 0, 3, 6 and so on get the orange tint and every other row the greenish blue
        // one. Both branches set a color, so a recycled holder never keeps the previous row's
        // tint.
        if (position % 3 == 0) {
            holder.titleTV.setBackgroundColor(activity.getResources().getColor(R.color.colorOrangeTransparent));
        } else
            holder.titleTV.setBackgroundColor(activity.getResources().getColor(R.color.colorGreenishBlueTransparent));

        holder.titleTV.setText(results.get(position).getActivityType());
        // The entry's image and R.drawable.example_grid1 are both handed to PhotoLoader along with
        // the target view.
        PhotoLoader.loadFullSizePhoto(activity, results.get(position).getImage(), holder.thumbnail, R.drawable.example_grid1);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        ImageView thumbnail;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTV = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The listener is attached once per holder in the constructor, not on each bind, so
            // the item has to be looked up when the tap happens.
            thumbnail.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time so it matches the item currently
                            // shown. It is NO_POSITION (-1) while an adapter update is pending, and
                            // the tap is then ignored.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                            // Set before the fragment is added, so the id is in place when
                            // MuralDetailFragment is shown.
                            DataHolder.setActivityId(results.get(getAdapterPosition()).getId());
                            ParentHomeActivity.addFragment(new MuralDetailFragment(), true, ParentHomeActivity.getTitles());
                        }
                    });
        }
    }
}
