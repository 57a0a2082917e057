/*
 * Lists photos grouped by month. Each row shows a month heading and a nested three-column grid of
 * that month's images, backed by a ClassPhotoRVAdapterParent built fresh on every bind. Permission
 * requests raised inside any nested grid are relayed to the listener given to this adapter. The
 * backing list can be replaced with setChildPhotoByMonth or emptied with deleteAll, each followed
 * by a full refresh.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.PhotosByMonth;
import com.ralvalin.umbilically.util.AskPermissionListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class PhotoMonthAdapter extends RecyclerView.Adapter<PhotoMonthAdapter.ViewHolder> {
    private ArrayList<PhotosByMonth> photosByMonths;
    private Activity activity;
    private AskPermissionListener askPermissionListener;

    public PhotoMonthAdapter(Activity activity, ArrayList<PhotosByMonth> photosByMonths, AskPermissionListener askPermissionListener) {
        this.activity = activity;
        this.photosByMonths = photosByMonths;
        this.askPermissionListener = askPermissionListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_month_photos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.date.setText(getDateText(photosByMonths.get(position).getDate()));
        // Attaching a new inner adapter on each bind makes a recycled row show the new month's
        // photos rather than those of the month it last displayed.
        createPhotoAdapter(photosByMonths.get(position), holder.photoList);
    }

    // date is expected as "month/year", month being 1-based
    private String getDateText(String date) {
        // Index 0 holds the month number and index 1 the year text, so "3/" plus a year becomes
        // the third month's name, a space and the year; text without "/" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric month throws NumberFormatException.
        String[] splitedDate = date.split("/");
        return getMonthName(Integer.parseInt(splitedDate[0])) + " " + splitedDate[1];

    }

    private String getMonthName(int month) {
        // getMonths is zero-based and uses the default locale, so month 1 maps to index 0, and a
        // month below 1 throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    private void createPhotoAdapter(PhotosByMonth photosByMonth, RecyclerView photoList) {
        // The inner listener only forwards to the listener held by this adapter, so every nested
        // grid shares one permission handler.
        ClassPhotoRVAdapterParent photoRVAdapter = new ClassPhotoRVAdapterParent(activity, photosByMonth.getImageResults(), new AskPermissionListener() {
            @Override
            public void askPermissions() {
                askPermissionListener.askPermissions();
            }
        });
        photoList.setLayoutManager(new GridLayoutManager(activity, 3));
        photoList.setAdapter(photoRVAdapter);
    }

    @Override
    public int getItemCount() {
        return photosByMonths.size();
    }

    /**
     * Clears the list in place; since the constructor keeps the caller's reference, the caller's
     * list is emptied too.
     */
    public void deleteAll() {
        photosByMonths.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        RecyclerView photoList;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.month);
            photoList = view.findViewById(R.id.photos);
        }
    }

    /**
     * Keeps the given reference without copying it, so later changes to that list appear after the
     * next notify.
     */
    public void setChildPhotoByMonth(ArrayList<PhotosByMonth> photosByMonths) {
        this.photosByMonths = photosByMonths;
        notifyDataSetChanged();
    }
}
