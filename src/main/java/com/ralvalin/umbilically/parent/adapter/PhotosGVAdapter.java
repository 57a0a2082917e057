/*
 * Supplies cells for a grid of photo thumbnails, each a 170 by 170 pixel ImageView cropped to
 * fill. Picasso loads each image from a fixed remote thumbnail path joined with the item's image
 * name. Items are read straight from the list passed to the constructor.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ralvalin.umbilically.parent.responses.GetImageResult;

import java.util.List;

public class PhotosGVAdapter extends BaseAdapter {
    private Activity mContext;
    List<GetImageResult> results;

    public PhotosGVAdapter(Activity mContext, List<GetImageResult> results) {
        this.mContext = mContext;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView imageView;

            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // AbsListView.LayoutParams takes raw pixels, not dp, so the cell's physical size varies
        // with screen density.
        imageView.setLayoutParams(new AbsListView.LayoutParams(170,170));
        // Picasso loads asynchronously and fills the view when the image arrives.
        Picasso.with(mContext).load("https://photos.example/assets/images/thumbnails/"+results.get(position).getImage()).into(imageView);


        return imageView;
    }


}
