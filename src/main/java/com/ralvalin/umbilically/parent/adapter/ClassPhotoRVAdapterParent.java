/*
 * Shows class photo thumbnails and opens a tapped photo in a fullscreen dialog. Each bind loads a
 * thumbnail through PhotoLoader and stores on the item whether that load succeeded. Only items
 * marked as loaded open the dialog; the others show a "not available" toast. The dialog shows the
 * full-size photo, a share button that needs storage permission and otherwise asks for it through
 * AskPermissionListener, and a bottom sheet listing the children marked on the photo.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.Callback;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.GetImageResult;
import com.ralvalin.umbilically.util.AskPermissionListener;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.io.File;
import java.util.List;

public class ClassPhotoRVAdapterParent extends RecyclerView.Adapter<ClassPhotoRVAdapterParent.ViewHolder> {
    private Activity activity;
    private List<GetImageResult> results;
    private AskPermissionListener askPermissionListener;

    public ClassPhotoRVAdapterParent(Activity activity, List<GetImageResult> results, AskPermissionListener askPermissionListener) {
        this.activity = activity;
        this.results = results;
        this.askPermissionListener = askPermissionListener;
    }

    @NonNull
    @Override
    public ClassPhotoRVAdapterParent.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_class_photo_parent, parent, false);
        return new ClassPhotoRVAdapterParent.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassPhotoRVAdapterParent.ViewHolder viewHolder, int position) {
        GetImageResult getImageResult = this.results.get( position );
        // The loaded flag is set again on every load, so a failed reload marks the photo
        // unavailable even if it loaded earlier.
        PhotoLoader.loadPhotoThumbnail(this.activity, results.get(position).getImage(), viewHolder.imageView, R.drawable.empty_photo, new Callback() {
            @Override
            public void onSuccess() {
                getImageResult.setLoaded( true );
            }

            @Override
            public void onError() {
                getImageResult.setLoaded( false );
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    private void onClickPhoto(int pos){
        final Dialog photoDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        photoDialog.setContentView(R.layout.dialog_image_with_selected_childrens);
        PhotoView iv_photo = photoDialog.findViewById(R.id.iv_Photo);

        final String imageName = results.get(pos).getImage();
        PhotoLoader.loadFullSizePhoto(this.activity, imageName, iv_photo, R.drawable.ic_default_image);

        View btnShareImage = photoDialog.findViewById(R.id.btn_share_image_parent);
        btnShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without permission the share is not started, so the user has to tap again after
                // granting it.
                if (!App.checkPermissionStorage(activity))
                {
                    askPermissionListener.askPermissions();
                }
                else {
                    // getPath returns a content Uri string, either from the app's FileProvider or
                    // from the media store.
                    Uri bmpUri = Uri.parse(getPath(imageName, iv_photo));

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Lets the app chosen in the share sheet read the content Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }
        });

        photoDialog.show();

        NestedScrollView nestedScrollView = photoDialog.findViewById(R.id.bottom_sheet_bar_children);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(nestedScrollView);
        // The collapsed sheet stays 300 px tall and cannot be hidden, so the children list always
        // shows as a strip at the bottom.
        bottomSheetBehavior.setPeekHeight(300);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        //Setup RecyclerView for children names
        RecyclerView recyclerView = photoDialog.findViewById(R.id.rvChildren_list_parent);
        recyclerView.setLayoutManager(new LinearLayoutManager(photoDialog.getContext()));
        // The list shows only the children marked on the tapped photo.
        PhotoListChildrenAdapter childrenAdapter = new PhotoListChildrenAdapter(results.get(pos).getMarkedChilds(), photoDialog.getContext());
        recyclerView.setAdapter(childrenAdapter);
    }

    // Uses the saved file (through the app's FileProvider) if present, otherwise stores the shown
    // bitmap in the media store; either way a content:// Uri
    private String getPath(String imageName, PhotoView iv_photo){
        // The path is formed by joining Constant.IMG_PATH and the image name directly, with no
        // separator added.
        File file = new File(Constant.IMG_PATH + imageName);
        if (file.exists()){
            // The authority is the package name plus ".fileprovider", and it has to match the
            // provider declared in the app manifest for getUriForFile to work.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file).toString();
        } else {
            Drawable myDrawable = iv_photo.getDrawable();
            Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();
            // Stores the bitmap currently shown in the PhotoView, so the shared image is the one
            // loaded on screen.
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, imageName, null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.image_IV);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) while an adapter update is pending: the tap is ignored
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // A thumbnail that failed, or has not yet finished loading, only shows a toast
                    // instead of opening the dialog.
                    if (!results.get(getAdapterPosition()).isLoaded())
                        Toast.makeText(activity, activity.getResources().getText(R.string.photo_is_not_available), Toast.LENGTH_LONG).show();
                    else onClickPhoto(getAdapterPosition());
                }
            });
        }
    }
}
