/*
 * Shows child names in a RecyclerView, one TextView row per name. All names come from the single
 * comma-separated string given to the constructor. They are added only at construction, so the row
 * count stays fixed for the adapter's life.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoListChildrenAdapter extends RecyclerView.Adapter<PhotoListChildrenAdapter.ViewHolder> {
    protected Context context;
    private List<String> childrens = new ArrayList<>();

    /**
     * Package-private, so only classes in this package can create it; context is stored before
     * anything else because onCreateViewHolder inflates rows with it.
     */
    PhotoListChildrenAdapter(String childs, Context context) {
        this.context = context;
        addChilds(childs);
    }

    @NonNull
    @Override
    public PhotoListChildrenAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_children, parent, false);
        return new PhotoListChildrenAdapter.ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvChildrenName.setText(childrens.get(position));
    }

    @Override
    public int getItemCount() {
        return childrens.size();
    }

    // childs is a comma-separated list of names
    private void addChilds(String childs) {
        // An empty string gives no rows, whereas "".split(",") would yield one empty name; e.g.
        // "Ana,Ben" gives two rows, and "Ana, Ben" keeps the space before "Ben" since names are
        // not trimmed.
        if (childs.length() > 0) {
            System.out.println(Arrays.asList(childs.split(",")));
            childrens.addAll(Arrays.asList(childs.split(",")));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvChildrenName;

        public ViewHolder(View view) {
            super(view);

            tvChildrenName = view.findViewById(R.id.tv_children_on_photo_parent);

        }
    }
}
