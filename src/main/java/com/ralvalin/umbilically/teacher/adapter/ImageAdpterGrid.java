/*
 * Backs a multi-select grid of local image files. getView binds each path to a row and stores
 * checks per position in a SparseBooleanArray, and getCheckedItems reads that array back against
 * the path list. The list passed in is kept by reference, so positions in checked match its
 * indexes only while the list is not reordered or shrunk.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralvalin.umbilically.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of device images, each with a check box. A tap on the image toggles its box.
 */
public class ImageAdpterGrid extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> imagePaths;
    /**
     * Positions that were never set read as false, so every image starts unchecked.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    public ImageAdpterGrid(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_multi_photo, parent, false);
        }
        ImageView photo = convertView.findViewById(R.id.photo_IV);
        final CheckBox checkBox = convertView.findViewById(R.id.photo_CB);
        // fit() sizes the decode to the ImageView and centerCrop() fills it without distortion;
        // the File points at a device path, not a URL.
        Picasso.with(activity).load(new File(imagePaths.get(position))).fit().centerCrop().into(photo);
        // Cleared before setChecked so a recycled row does not write its old position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked.get(position));
        // The lambda captures this call's position, so each bound row records its check under the
        // index it is currently showing.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checked.put(position, isChecked));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box fires its change listener, so a tap on the photo updates
                // checked just as a tap on the box does.
                checkBox.toggle();
            }
        });
        return convertView;
    }

    /**
     * Paths of the checked images, in grid order.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (checked.get(i)) {
                result.add(imagePaths.get(i));
            }
        }
        return result;
    }
}
