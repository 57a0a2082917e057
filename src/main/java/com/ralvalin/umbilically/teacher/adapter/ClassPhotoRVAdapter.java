/*
 * Shows class photos in a grid and, while selection mode is on, lets the user tick photos into
 * selectedPhotos. updatePhotos installs a new list in reversed order. updateList toggles the mode
 * and drops the selection when leaving it. Each bind loads the thumbnail and records on the photo
 * whether it loaded. Tapping an image opens PhotoDialogFragment for a photo that loaded, and shows
 * a toast for any other.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.GetImageResult;
import com.ralvalin.umbilically.teacher.fragment.ClassPhotosFragment;
import com.ralvalin.umbilically.teacher.fragment.PhotoDialogFragment;
import com.ralvalin.umbilically.util.AskPermissionListener;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid of class photos. In selection mode each photo shows a checkbox, and the checked photos
 * are collected in selectedPhotos.
 */
public class ClassPhotoRVAdapter extends RecyclerView.Adapter<ClassPhotoRVAdapter.ViewHolder> {
    private List<GetImageResult> results = new ArrayList<>();
    /**
     * True while the selection checkboxes are shown; updateList flips it.
     */
    public boolean isSelectedFlag;
    private AskPermissionListener askPermissionListener;

    /**
     * Holds the photos ticked in selection mode; updateList replaces it with a new empty list when
     * the mode is turned off.
     */
    public List<GetImageResult> selectedPhotos = new ArrayList<>();

    private Activity activity;
    private ClassPhotosFragment fragment;

    public ClassPhotoRVAdapter(Activity context, ClassPhotosFragment fragment, AskPermissionListener askPermissionListener) {
        this.activity = context;
        this.fragment = fragment;
        this.askPermissionListener = askPermissionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_class_photo, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The given list is kept and reversed in place, so the caller's list is reordered too; photos
     * [a, b, c] display as c, b, a.
     */
    public void updatePhotos(List<GetImageResult> photos) {
        results = photos;
        Collections.reverse(results);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetImageResult photo = results.get(position);

        // A non-empty getMarkedChilds value shows the tag badge, and an empty string hides it.
        if (!results.get(position).getMarkedChilds().equals(""))
            holder.tagged_child.setVisibility(View.VISIBLE);
        else
            holder.tagged_child.setVisibility(View.GONE);

        // Cleared before setChecked so a recycled row does not change its previous photo.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (isSelectedFlag) {
            holder.relativeLayout.setVisibility(View.VISIBLE);
            // A row shows whether its photo is selected; the selection is empty on entering the
            // mode.
            holder.checkBox.setChecked(selectedPhotos.contains(photo));

        } else {
            // Outside selection mode the checkbox container is hidden, and the checked state is
            // left as it is.
            holder.relativeLayout.setVisibility(View.GONE);

        }

        // The callback records on the photo whether its image loaded; the tap handler reads that
        // flag to decide whether the dialog may open.
        PhotoLoader.loadPhotoThumbnail(activity, photo.getImage(), holder.imageView, R.drawable.empty_photo, new Callback() {
            @Override
            public void onSuccess() {
                photo.setLoaded(true);
            }

            @Override
            public void onError() {
                photo.setLoaded(false);
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println(photo.getId());
                if (isChecked) {
                    selectedPhotos.add(photo);
                } else {
                    // Unchecking removes entries by matching id rather than by object, so a
                    // different instance of the same photo is removed as well.
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        if (selectedPhotos.get(i).getId().equals(photo.getId())) {
                            selectedPhotos.remove(i);
                        }
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void updateList() {
        // Each call flips the mode. Turning it off discards the selection, and the full redraw
        // shows or hides every checkbox.
        isSelectedFlag = !isSelectedFlag;

        if (!isSelectedFlag)
            selectedPhotos = new ArrayList<>();

        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        RelativeLayout relativeLayout;
        ImageView tagged_child ;

        public ViewHolder(View view) {
            super(view);
            tagged_child  = view.findViewById(R.id.tagged_child);
            imageView = view.findViewById(R.id.image_IV);
            checkBox = view.findViewById(R.id.checkbox);
            relativeLayout = view.findViewById(R.id.check_RL);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // A photo whose load has not reported success shows the not-available toast
                    // instead of the dialog.
                    if (!results.get(getAdapterPosition()).isLoaded()) {
                        Toast.makeText(activity, activity.getResources().getText(R.string.photo_is_not_available), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The dialog is built from the tapped photo and shown through the hosting
                    // fragment's manager under the PHOTO_DIALOG_FRAGMENT tag.
                    PhotoDialogFragment photoDialogFragment = PhotoDialogFragment.newInstance(results.get(getAdapterPosition()));
                    photoDialogFragment.show(fragment.getFragmentManager(), PhotoDialogFragment.PHOTO_DIALOG_FRAGMENT);

                }
            });


        }
    }


}
