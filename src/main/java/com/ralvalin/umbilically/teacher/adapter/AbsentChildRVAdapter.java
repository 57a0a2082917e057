/*
 * Shows a class's children as a checklist for recording absences. initData supplies the children
 * and the absences already recorded. Those children's rows are greyed and locked, and every other
 * row starts checked, meaning present. Unchecking a row adds that child to absentChildren,
 * checking it again removes it, and each change reports the new count to the listener.
 * getAbsentChilds turns that collection into child ids, while tapping a row outside the checkbox
 * stores the child's id in DataHolder and opens the absence history screen.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.TeacherAbsentHistoryFragment;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.pogo.GetAbsentByIdResult;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.OnChangeListener;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class AbsentChildRVAdapter extends RecyclerView.Adapter<AbsentChildRVAdapter.MyViewHolder> {
    private List<ChildListResult> results;
    /**
     * Holds the child ids of absences already recorded, filled by initData; rows whose id is here
     * are locked and cannot be toggled.
     */
    private List<String> absentListIds;
    Activity activity;
    private OnChangeListener onChangeListener;
    /**
     * Holds the children unchecked on this screen, in the order they were unchecked; it outlives
     * rebinding, so rows scrolled away and back keep their state.
     */
    private List<ChildListResult> absentChildren;

    public AbsentChildRVAdapter(Activity activity, OnChangeListener onChangeListener) {
        this.activity = activity;
        this.onChangeListener = onChangeListener;
        absentChildren = new ArrayList<>();
        results = new ArrayList<>();
        absentListIds = new ArrayList<>();

    }


    /**
     * The given list is used as it is, not copied. Each recorded absence's child id is added to
     * absentListIds before every row is redrawn.
     */
    public void initData(List<ChildListResult> results, List<GetAbsentByIdResult> absentResults) {
        this.results = results;
        for (GetAbsentByIdResult absentResult : absentResults) {
            absentListIds.add(absentResult.childId);

        }

        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_select, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ChildListResult model = results.get(position);
        holder.checkBox.setVisibility(View.VISIBLE);


        holder.CName.setText(model.getChildName());
        PhotoLoader.loadPhotoThumbnail(activity, model.getImage(), holder.CImage, R.drawable.ic_default_image);
        // Cleared before setChecked so a recycled row does not report its previous child.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Children already marked absent are greyed out and cannot be changed
        if (absentListIds.contains(model.getChildId())) {
            // Alpha 150 over light grey marks a child who cannot be counted present; the same tint
            // is used below for children unchecked on this screen.
            holder.CImage.setColorFilter(Color.argb(150, 200, 200, 200));
            // This runs while the listener is cleared, so it does not add the locked child to
            // absentChildren.
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        } else {
            // A child unchecked here stays unchecked and grey when its row is bound again.
            boolean present = !absentChildren.contains(model);
            holder.CImage.setColorFilter(present ? Color.TRANSPARENT : Color.argb(150, 200, 200, 200));
            holder.checkBox.setChecked(present);
            holder.checkBox.setEnabled(true);
        }

        // Unchecking a child marks it as absent
        holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                holder.CImage.setColorFilter(Color.TRANSPARENT);
                absentChildren.remove(model);
            } else {
                holder.CImage.setColorFilter(Color.argb(150, 200, 200, 200));
                absentChildren.add(model);
            }
            // Reports the count after the change: unchecking two children gives 2, and rechecking
            // one of them then gives 1.
            onChangeListener.OnDataChanged(absentChildren.size());
        });
    }

    /**
     * Builds a fresh id list from absentChildren in unchecking order; ids passed in through
     * initData are not included.
     */
    public List<String> getAbsentChilds() {
        List<String> ids = new ArrayList<>();
        for (ChildListResult childListResult : absentChildren) {
            ids.add(childListResult.getChildId());
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView CName;
        ImageView CImage;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            CName = view.findViewById(R.id.child_name_TV);
            CImage = view.findViewById(R.id.child_image_IV);
            checkBox = view.findViewById(R.id.select_child_CB);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The id goes into DataHolder before the history fragment is added, because
                    // the fragment is created without arguments.
                    DataHolder.setSelectedChildId(results.get(getAdapterPosition()).getChildId());

                    activity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                    TeacherHomeActivity.addFragment(new TeacherAbsentHistoryFragment(), true, TeacherHomeActivity.getTitles());

                }
            });

        }
    }
}
