/*
 * Lists students with name and thumbnail in one of two modes, chosen by which constructor is used.
 * When built with a CovidClickListener, each row also shows the last recorded temperature. A tap
 * then passes the child to the listener only when its set-temperature flag is true, and otherwise
 * shows the temp_limit message as a toast. When built without a listener, a tap copies the child's
 * name, image and id, plus the logged-in teacher's id, into DataHolder and starts
 * StudentProfileActivity.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.fragment.StudentProfileActivity;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.CovidClickListener;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class StudentListRVAdapter extends RecyclerView.Adapter<StudentListRVAdapter.MyViewHolder> {
    private List<ChildListResult> results;
    Activity activity;
    /**
     * True only when the listener constructor is used; it controls both the temperature line and
     * what a tap does.
     */
    private Boolean isCovid;
    private CovidClickListener covidClickListener;


    public StudentListRVAdapter(Activity activity, List<ChildListResult> results) {
        this.activity = activity;
        this.results = results;
        isCovid = false;
    }


    public StudentListRVAdapter(Activity activity, List<ChildListResult> results, CovidClickListener covidClickListener) {
        this.activity = activity;
        this.results = results;
        isCovid = true;
        this.covidClickListener = covidClickListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView CName;
        ImageView CImage;
        TextView lastTemperature;

        public MyViewHolder(View itemView) {
            super(itemView);
            CName = itemView.findViewById(R.id.child_name_TV);
            CImage = itemView.findViewById(R.id.child_image_IV);
            lastTemperature = itemView.findViewById(R.id.last_temperature);
            // Placeholder listener; onBindViewHolder replaces it on each bind with a listener that
            // captures that row's record.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //create  the  view object to  refer the item xml file
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured by the click listener below, so a tap acts on the record bound here; rebinding
        // a recycled row installs a new listener.
        ChildListResult listResult = results.get(position);
        holder.CName.setText(listResult.getChildName());
        try {
            PhotoLoader.loadPhotoThumbnail(activity, listResult.getImage(), holder.CImage, R.drawable.ic_default_image);
        } catch (Exception e) {
            e.printStackTrace();
            holder.CImage.setImageResource(R.drawable.ic_default_image);
        }

        // The temperature text is set only in COVID mode. The mode is fixed for each adapter, so
        // rows never switch between the two.
        if(isCovid){
            holder.lastTemperature.setText(getTextLastTemperature(listResult));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isCovid){
                    if(listResult.getSet_temperature()){
                        covidClickListener.onClick(listResult);
                    }else {
                        AppConfig.showToast(activity.getString(R.string.temp_limit));
                    }

                }else{
                    DataHolder.setChildName(listResult.getChildName());
                    DataHolder.setChildImage(listResult.getImage());
                    // The teacher id is read from the stored teacher login response, so that
                    // response must already be held in DataHolder when a row is tapped.
                    DataHolder.setTeacherId(DataHolder.getTeachLoginResponse().getResult().getId());
                    DataHolder.setChildId(listResult.getChildId());
                    activity.startActivity(new Intent(activity, StudentProfileActivity.class));
                }

            }
        });
    }

    /**
     * Returns an empty string when no temperature is recorded, which leaves the line blank.
     * Otherwise it fills the last_temperature string resource with the temperature and then the
     * timestamp.
     */
    private String getTextLastTemperature(ChildListResult listResult) {
        if(listResult.getLast_temperature() == null) return "";

        return activity.getString(R.string.last_temperature, listResult.getLast_temperature(), listResult.getLast_timestamp());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
