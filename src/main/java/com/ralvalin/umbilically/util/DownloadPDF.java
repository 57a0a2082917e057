package com.ralvalin.umbilically.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads Constant.PDF_URL + fileName into the PDF folder on a background thread, then opens
 * the saved file with a PDF viewer.
 */
public class DownloadPDF {

    public DownloadPDF(Context context, String fileName) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(new CreatePackage().createFile(fileName));
            try (InputStream input = new URL(Constant.PDF_URL + fileName).openStream();
                 OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            handler.post(() -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }).start();
    }
}
