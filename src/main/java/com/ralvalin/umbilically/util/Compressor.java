/*
 * Reads the image file twice with one shared Options object: a bounds-only pass fills outWidth and
 * outHeight, from which a power-of-two sample size is picked, and a second pass decodes at that
 * reduced size. An exact rescale follows only when the decoded bitmap is still too large, so the
 * expensive full-size decode is avoided for big photos. The output is always JPEG, even when the
 * source name ends in another extension, and an existing cache file of that name is overwritten.
 */
package com.ralvalin.umbilically.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file before upload: at most MAX_SIZE pixels on the longer side, JPEG at 80%,
 * written to the cache folder under the same name.
 */
public class Compressor {
    private static final int MAX_SIZE = 1280;

    private Context context;

    public Compressor(Context context) {
        this.context = context;
    }

    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved result would still reach MAX_SIZE. For
        // example, a 4000x3000 image: 4000/2 = 2000 passes, so the size becomes 2; 4000/4 = 1000
        // fails, so decoding gives 2000x1500, which the scale step then brings to 1280x960.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // When the bounds pass cannot read the file, outWidth stays -1, the loop leaves the size
        // at 1, and this decode returns null.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imageFile);
        }
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File compressed = new File(context.getCacheDir(), imageFile.getName());
        try (FileOutputStream output = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
        }
        return compressed;
    }
}
