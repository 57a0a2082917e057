/*
 * Stand-in written for this project for the PickImage library (com.vansuita.pickimage), which no
 * registry here serves. Only the members the app calls. The picked image: a file path and its bitmap.
 */
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {
    private String path;
    private Bitmap bitmap;

    public PickResult() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
