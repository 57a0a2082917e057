/*
 * Shows the entries of one mural activity as colored cards with name, venue, cost, a combined
 * date, time and schedule line, and a thumbnail. The card background cycles through an eight-color
 * palette by row position. The result list is stored as passed in and is read on every bind and
 * count.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetMuralActivityResult;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class MuralDetailsRVAdapter extends RecyclerView.Adapter<MuralDetailsRVAdapter.MyViewHolder> {

    private Activity activity;
    private List<GetMuralActivityResult> results;

    /**
     * Eight background colors indexed by position % 8 in onBindViewHolder; the array length must
     * stay equal to that modulus.
     */
    int[] color = {R.color.green, R.color.yellow, R.color.pink, R.color.reddish, R.color.light_purple, R.color.light_green, R.color.light_blue, R.color.orange};

    public MuralDetailsRVAdapter(Activity activity, List<GetMuralActivityResult> results) {
        this.activity = activity;
        this.results = results;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mural_details, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.nameTV.setText(results.get(position).getNameActivity());
        holder.venueTV.setText(results.get(position).getVenueActivity());
        // %s turns the cost into text whatever its type; a null cost renders as the word null.
        holder.costTV.setText(String.format("%s",results.get(position).getCost()));
        // Joins the three values with single spaces: date D, time T and schedule S give "D T S".
        holder.dateTV.setText(String.format("%s %s %s", results.get(position).getDate(), results.get(position).getTime(),results.get(position).getScheduleActivity()));

        // Colors repeat every eight rows: positions 0 and 8 get green, and 11 gets reddish because
        // 11 % 8 = 3.
        int colNum = position%8;
        // The palette holds resource ids, so each is resolved to an actual color through the
        // activity's resources.
        holder.backLL.setBackgroundColor(activity.getResources().getColor(color[colNum]));

        // Loading the entry's image into the row's ImageView is left to PhotoLoader.
        PhotoLoader.loadPhotoThumbnail(activity,results.get(position).getImage(),holder.imageView);

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV,venueTV,costTV,dateTV;
        ImageView imageView;
        LinearLayout backLL;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTV = itemView.findViewById(R.id.name_TV);
            venueTV = itemView.findViewById(R.id.venue_TV);
            costTV = itemView.findViewById(R.id.cost_TV);
            dateTV = itemView.findViewById(R.id.date_TV);
            imageView = itemView.findViewById(R.id.image_IV);
            backLL = itemView.findViewById(R.id.back_LL);
            
        }
    }
}
