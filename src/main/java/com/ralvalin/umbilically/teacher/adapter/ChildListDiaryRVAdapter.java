/*
 * Lists children for today's diary and opens the diary editor for the child that is tapped. Each
 * row shows a sent, draft or not-filled label taken from the child's first diary entry. When the
 * login's baby diary flag is "1", all three labels stay hidden. A tap while online copies the
 * child's diary entries and id into DataHolder, then picks BabyDiaryFragment or
 * TeacherChildDiaryFragment by the same flag. The child's first name and the parent name go to
 * that fragment as arguments.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.fragment.BabyDiaryFragment;
import com.ralvalin.umbilically.teacher.fragment.TeacherChildDiaryFragment;
import com.ralvalin.umbilically.teacher.pogo.GetChildListDiaryResult;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class ChildListDiaryRVAdapter extends RecyclerView.Adapter<ChildListDiaryRVAdapter.MyViewHolder> {
    Activity activity;
    /**
     * The adapter owns this list; setData copies into it, so later changes to the caller's list
     * show only after another setData.
     */
    private List<GetChildListDiaryResult> results = new ArrayList<>();
    /**
     * These are the Bundle keys under which the tap handler stores the child's first name and the
     * parent name.
     */
    public static final String CHILD_NAME = "CHILD_NAME";
    public static final String PARENT_NAME = "PARENT_NAME";

    public ChildListDiaryRVAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clearing and refilling keeps the same list instance, so the click handlers, which index into
     * results by adapter position, see the new data.
     */
    public void setData(List<GetChildListDiaryResult> results) {
        this.results.clear();
        this.results.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_diary_select, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(results.get(position), activity);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView childName;
        ImageView childImage;
        TextView diarySent;
        TextView diaryDraft;
        TextView diaryNotFilled;

        public MyViewHolder(View view) {
            super(view);
            childName = view.findViewById(R.id.child_name);
            childImage = view.findViewById(R.id.child_image);
            diarySent = view.findViewById(R.id.diary_sent);
            diaryDraft = view.findViewById(R.id.diary_draft);
            diaryNotFilled = view.findViewById(R.id.diary_not_filled);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Block repeated taps for two seconds
                    v.setClickable(false);
                    // The Handler is created during the click on the main thread, so the re-enable
                    // runs there after 2000 ms, even when the tap is rejected below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    }, 2000);
                    // An offline tap shows a toast and stops, leaving DataHolder unchanged; the
                    // two-second block above still applies.
                    if (!Connection.isOnline(activity)) {
                        AppConfig.showToast("Check your internet connection");
                        return;
                    }
                    // An empty diary list sets the flag to true and stores an empty list.
                    // Otherwise the flag is false and the row's own entries are stored.
                    if (results.get(getAdapterPosition()).getChildDiary().size() == 0) {
                        DataHolder.setDiaryFlag(true);
                        DataHolder.setTodayChildDiary(new ArrayList<>());
                    } else {
                        DataHolder.setDiaryFlag(false);
                        DataHolder.setTodayChildDiary(new ArrayList<>());
                        DataHolder.setTodayChildDiary(results.get(getAdapterPosition()).getChildDiary());

                    }
                    DataHolder.setSelectedChildId(results.get(getAdapterPosition()).getChildId());
                    activity.findViewById(R.id.back).setVisibility(View.VISIBLE);

                    Fragment fragment;
                    // This is the same "1" test as isBabyDiary: "1" opens BabyDiaryFragment, and
                    // any other value opens TeacherChildDiaryFragment.
                    if (DataHolder.getTeachLoginResponse().getResult().getBabyDiary().equals("1")) {
                        fragment = new BabyDiaryFragment();
                    } else {
                        fragment = new TeacherChildDiaryFragment();
                    }

                    Bundle bundle = new Bundle();
                    // Only the first word of the name is passed on, e.g. "Sam Lee" gives "Sam".
                    bundle.putString(CHILD_NAME, getFirstPartOfName(results.get(getAdapterPosition()).getChildName()));
                    bundle.putString(PARENT_NAME, results.get(getAdapterPosition()).getParentname());
                    fragment.setArguments(bundle);
                    TeacherHomeActivity.addFragment(fragment, true, TeacherHomeActivity.getTitles());

                }
            });

        }

        private String getFirstPartOfName(String firstLastName) {
            // Leading spaces are trimmed before splitting on single spaces, so "  Sam Lee" gives
            // "Sam" rather than an empty first part.
            String[] name = firstLastName.trim().split(" ");
            return name[0];
        }

        public void bind(GetChildListDiaryResult item, Activity activity) {

            childName.setText(item.getChildName());
            // An exception from the thumbnail load is printed, and the default image is shown
            // instead.
            try {
                PhotoLoader.loadPhotoThumbnail(activity, item.getImage(), childImage);
            } catch (Exception e) {
                e.printStackTrace();
                childImage.setImageResource(R.drawable.ic_default_image);
            }

            // All three labels are hidden first, so a recycled row shows only the label chosen
            // below.
            diaryDraft.setVisibility(View.GONE);
            diarySent.setVisibility(View.GONE);
            diaryNotFilled.setVisibility(View.GONE);
            if (item.getChildDiary().size() > 0 && !isBabyDiary()) {
                // Only the first diary entry decides: a send value of "1" shows the sent label,
                // and any other value shows draft.
                if (item.getChildDiary().get(0).getSend().equals("1")) {
                    diarySent.setVisibility(View.VISIBLE);
                } else {
                    diaryDraft.setVisibility(View.VISIBLE);
                }
            } else {
                // With baby diaries on, no label is shown, whether or not a diary exists.
                if (!isBabyDiary())
                    diaryNotFilled.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The flag is read from the stored login response on every call, so a change there shows
         * on the next bind.
         */
        private boolean isBabyDiary() {
            return DataHolder.getTeachLoginResponse().getResult().getBabyDiary().equals("1");
        }
    }
}
