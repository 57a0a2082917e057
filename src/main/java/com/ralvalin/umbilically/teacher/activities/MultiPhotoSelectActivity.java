package com.ralvalin.umbilically.teacher.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.adapter.ImageAdpterGrid;

import java.util.ArrayList;

/**
 * Shows device images in a grid and lets the user check several. The checked paths are left in the
 * static selectedImages list for the caller to read after this screen finishes.
 */
public class MultiPhotoSelectActivity extends AppCompatActivity {

    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    private ImageAdpterGrid imageAdpterGrid;
    private TextView done_but;
    /**
     * Emptied in every onCreate and replaced by the checked paths on Done, so backing out leaves
     * an empty list.
     */
    public static ArrayList<String> selectedImages;

    private RelativeLayout backrell;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Reset here so a selection from an earlier visit is not seen again.
        selectedImages=new ArrayList<>();
        setContentView(R.layout.activity_multi_photo_select);

        done_but = findViewById(R.id.done_but);
        backrell= findViewById(R.id.backrell);



        backrell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        done_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The grid is not built while the storage permission is pending or denied.
                ArrayList checkedItems = imageAdpterGrid != null ? imageAdpterGrid.getCheckedItems() : null;

                // The screen closes only when at least one image is checked; otherwise it stays
                // open with a toast.
                if (checkedItems != null && checkedItems.size() > 0) {

                    selectedImages=imageAdpterGrid.getCheckedItems();
                    finish();
                    Log.e(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: "
                            + checkedItems.toString());
                } else {
                    Toast.makeText(MultiPhotoSelectActivity.this, "No image selected"+(checkedItems != null ? checkedItems.size() : 0), Toast.LENGTH_SHORT).show();
                }
            }
        });


        this.populateImagesFromGallery();
    }

    public void btnChoosePhotosClick(View v){


    }

    private void populateImagesFromGallery() {
        // If permission is still pending, the grid is built later from onRequestPermissionsResult.
        if (!mayRequestGalleryImages()) {
            return;
        }
        initializeGridView(loadPhotosFromNativeGallery());
    }

    /**
     * Returns true only when images can be read right away. False means a request or rationale is
     * showing, and the result callback will call populate again.
     */
    private boolean mayRequestGalleryImages() {

        // Before API 23 the permission is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
            showPermissionRationaleSnackBar();
        } else {
            requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
        }

        return false;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for this request code are handled; an empty grantResults, as on a cancelled
        // dialog, is ignored.
        if (requestCode == REQUEST_FOR_STORAGE_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                populateImagesFromGallery();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                showPermissionRationaleSnackBar();
            } else {
                Toast.makeText(this, "Go to settings and enable permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Get images from the SD card.
     *
     * @return list of image paths
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        // DATA gives the file path; rows come newest first by DATE_TAKEN.
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

        Cursor imagecursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        ArrayList<String> result = new ArrayList<>();
        // Each row yields one path, in query order, so row i becomes result index i.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            result.add(imagecursor.getString(dataColumnIndex));
            System.out.println("=====> Array path => "+result.get(i));

        }
        return result;
    }

    /**
     * Set up the grid of gallery images.
     */
    private void initializeGridView(ArrayList<String> imageUrls) {
        imageAdpterGrid = new ImageAdpterGrid(this, imageUrls);
        ((GridView)findViewById(R.id.gridView)).setAdapter(imageAdpterGrid);
    }

    /**
     * The snackbar stays until OK is tapped, which asks for the permission again; the answer comes
     * back through onRequestPermissionsResult.
     */
    private void showPermissionRationaleSnackBar() {
        Snackbar.make(findViewById(R.id.button1), "hello", Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // Request the permission
                    ActivityCompat.requestPermissions(MultiPhotoSelectActivity.this, new String[]{READ_EXTERNAL_STORAGE},
                            REQUEST_FOR_STORAGE_PERMISSION);
                    }
                })
                .show();
    }
}
