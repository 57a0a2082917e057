/*
 * Lists children by name and thumbnail so a teacher can pick one, then acts on the pick according
 * to a type string fixed at construction. Every tap first stores the chosen child's id in
 * DataHolder. The types "diary", "absent", "pickup" and "medicine" then show the activity's back
 * button and push the matching history fragment through TeacherHomeActivity. The type "login"
 * starts an UpdateToken task with the whole list, the tapped position and the current mail. Any
 * other type only stores the id.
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
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherAbsentHistoryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherChildDiaryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherMedicineHistoryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherPickupHistoryFragment;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;
import com.ralvalin.umbilically.util.UpdateToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectChildRVAdapter extends RecyclerView.Adapter<SelectChildRVAdapter.MyViewHolder> {
    private List<ChildListResult> result;
    Activity activity;
    List<ChildListResult> list= new ArrayList<>();
    /**
     * Decides what a tap does; the switch below compares it against exact, case-sensitive strings.
     */
    private String type;
    /**
     * Set only by the four-argument constructor and null otherwise; the "login" case passes it to
     * UpdateToken.
     */
    private String currentMail;

    public SelectChildRVAdapter(Activity activity, List<ChildListResult> results, String type) {
        this.type = type;
        this.activity = activity;
        this.result = results;
    }

    public SelectChildRVAdapter(Activity activity, List<ChildListResult> results, String type, String currentMail) {
        this.type = type;
        this.activity = activity;
        this.result = results;
        this.currentMail = currentMail;
    }

    /**
     * Replaces the list and sorts it in place by child name using String.compareTo, which is
     * case-sensitive, so "Zoe" sorts before "adam". The same list object is kept, so the caller's
     * list is reordered too. Then all rows are redrawn.
     */
    public void updateData(List<ChildListResult> results) {
        this.result=results;
        Collections.sort(this.result, (p1, p2) -> p1.getChildName().compareTo(p2.getChildName()));
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView CName;
        ImageView CImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            CName = itemView.findViewById(R.id.child_name_TV);
            CImage = itemView.findViewById(R.id.child_image_IV);

            // The listener is attached once per holder and reads getAdapterPosition when tapped,
            // so it acts on the child currently bound to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the switch, so the id is set for every type, including types
                    // the switch does not handle.
                    DataHolder.setSelectedChildId(result.get(getAdapterPosition()).getChildId());
                    switch (type){
                        case "diary":
                            activity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                            TeacherHomeActivity.addFragment(new TeacherChildDiaryFragment(),true, TeacherHomeActivity.getTitles());
                            break;
                        case "absent":
                            activity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                            TeacherHomeActivity.addFragment(new TeacherAbsentHistoryFragment(),true, TeacherHomeActivity.getTitles());
                            break;
                        case "pickup":
                            activity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                            TeacherHomeActivity.addFragment(new TeacherPickupHistoryFragment(),true,TeacherHomeActivity.getTitles());
                            break;
                        case "medicine":
                            activity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                            TeacherHomeActivity.addFragment(new TeacherMedicineHistoryFragment(),true,TeacherHomeActivity.getTitles());
                            break;
                        case "login":
                            new UpdateToken(activity, result, getAdapterPosition(),currentMail).execute();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //create  the  view object to  refer the item xml file
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.CName.setText(result.get(position).getChildName());
        // Any exception thrown while starting the thumbnail load falls back to ic_default_image;
        // the name has already been set by then.
        try {
            PhotoLoader.loadPhotoThumbnail(activity, result.get(position).getImage(), holder.CImage);
        } catch (Exception e) {
            holder.CImage.setImageResource(R.drawable.ic_default_image);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }
}
