/*
 * Lists children as checkboxes keyed by child id and labelled with the child's name. A map from id
 * to checked state starts from a comma-delimited id string. Each checkbox tap and each tagAllChild
 * call changes it, and getSelectedChildResult hands out the live map.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoListChildrenAdapterTeacher extends RecyclerView.Adapter<PhotoListChildrenAdapterTeacher.ViewHolder> {
    private boolean tagAllChild;

    protected Context context;
    private Map<String, String> listChildren;
    /**
     * Key order is fixed once in the constructor; adapter positions index into this list.
     */
    private ArrayList<String> listChildKeySet;
    private HashMap<String, Boolean> selectedChildResult = new HashMap();


    public PhotoListChildrenAdapterTeacher(Map<String, String> listChildren, Context context, String selectedChildIds) {
        this.context = context;
        this.listChildren = listChildren;
        listChildKeySet = new ArrayList<String>(listChildren.keySet()) ;
        this.tagAllChild = false;
        setSelectedChild(selectedChildIds);
    }

    public HashMap<String, Boolean> getSelectedChildResult() {
        return selectedChildResult;
    }

    /**
     * Marks a key selected only when the string contains it wrapped in commas, so the string must
     * begin and end with a comma. With ",3,7," and keys 3, 7, 13, keys 3 and 7 become true and 13
     * false. A string of ",13," would not select 3.
     */
    private void setSelectedChild(String selectedChildIds){
        for (String childKey : listChildKeySet) {
            if (selectedChildIds.contains("," + childKey + ",")) {
                selectedChildResult.put(childKey, true);
            } else {
                selectedChildResult.put(childKey, false);
            }
        }
    }

    /**
     * Sets every entry of the selection map to status and rebinds so all checkboxes show it.
     */
    public void tagAllChild(boolean status){
        tagAllChild = status;
        for (Map.Entry<String, Boolean> entry : selectedChildResult.entrySet()) {
            entry.setValue(status);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tv_children_teacher, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String childId = listChildKeySet.get(position);
        final Boolean childSelected = selectedChildResult.get(childId);
        holder.chbChildren.setText(listChildren.get(childId));
        // The checked state comes from the map before the click listener is attached; after each
        // tap the listener writes the box's state back into the map.
        holder.chbChildren.setChecked(childSelected);
        holder.chbChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChildResult.put(childId, holder.chbChildren.isChecked());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox chbChildren;

        public ViewHolder(View view) {
            super(view);
            chbChildren = view.findViewById(R.id.tv_children_on_photo_teacher);
        }
    }

    @Override
    public int getItemCount() {
        return listChildren.size();
    }
}
