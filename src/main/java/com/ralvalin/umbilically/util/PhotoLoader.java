/*
 * Loads an image, given its file name, into an ImageView with Picasso. It tries a fixed thumbnail
 * address first and, if that load fails, the matching full-size address. Each load shows an error
 * drawable when it fails: the given one, or the app's default image for overloads without one. No
 * load fades in. The overloads that take a Callback report only the final outcome to it: a
 * thumbnail success, or else the success or failure of the full-size retry.
 */
package com.ralvalin.umbilically.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ralvalin.umbilically.R;

public class PhotoLoader {

    /**
     * To load image as thumbnail
     *
     * @param context   of caller class <br></br>
     *                  for e.g MainActivity.this, fragmentName.this<br></br>
     * @param fileName  name of image to be loaded
     * @param imageView ImageView widget, where to load the image
     */
    public static void loadPhotoThumbnail(Context context, String fileName,
                                          ImageView imageView) {
        // Uses R.drawable.ic_default_image as the error drawable when the caller gives none.
        loadPhotoThumbnail(context, fileName, imageView, R.drawable.ic_default_image);
    }

    public static void loadPhotoThumbnail(Context context, String fileName, ImageView imageView,
                                          @DrawableRes int errorDrawable) {
        Picasso.with(context).load("https://photos.example/assets/images/thumbnails/" + fileName).error(errorDrawable).noFade().into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // A failed thumbnail falls back once to the full-size image; this path has no
                // callback, so nobody hears how the retry ends.
                loadFullSizePhoto(context, fileName, imageView, errorDrawable);
            }
        });
    }

    public static void loadPhotoThumbnail(Context context, String fileName, ImageView imageView,
                                          Callback callback) {
        loadPhotoThumbnail(context, fileName, imageView, R.drawable.ic_default_image, callback);
    }

    public static void loadPhotoThumbnail(Context context, String fileName, ImageView imageView,
                                          @DrawableRes int errorDrawable, Callback callback) {
        Picasso.with(context).load("https://photos.example/assets/images/thumbnails/" + fileName).error(errorDrawable).noFade().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                // A thumbnail failure is not passed on; the caller's callback hears only how the
                // full-size retry ends.
                loadFullSizePhoto(context, fileName, imageView, errorDrawable, callback);
            }
        });
    }

    public static void loadFullSizePhoto(Context context, String fileName, ImageView imageView,
                                         @DrawableRes int errorDrawable) {
        // No further fallback follows here; on failure only the error drawable remains.
        Picasso.with(context).load("https://photos.example/assets/images/" + fileName).error(errorDrawable).noFade().into(imageView);
    }

    private static void loadFullSizePhoto(Context context, String fileName, ImageView imageView,
                                          @DrawableRes int errorDrawable, Callback callback
    ) {
        Picasso.with(context).load("https://photos.example/assets/images/" + fileName).error(errorDrawable).noFade().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }


}
