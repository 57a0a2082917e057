/*
 * The constructor starts the download and returns at once, so no result is given back to the
 * caller. OkHttp runs the request and its callback on its own thread, and the callback writes the
 * bytes to the path CreatePackage gives for the name. A main-thread Handler then starts the
 * viewer.
 */
package com.ralvalin.umbilically.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads Constant.PDF_URL + fileName into the PDF folder through the app's HTTP client, then
 * opens the saved file with a PDF viewer through the app's FileProvider.
 */
public class DownloadPDF {

    public DownloadPDF(Context context, String fileName) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Builds AppConfig.client if no call has built it yet.
        AppConfig.getLoadInterface();
        AppConfig.client.newCall(new Request.Builder().url(Constant.PDF_URL + fileName).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory before the status check; a reply that is not
                // a success is dropped without saving anything or telling the user.
                byte[] bytes = response.body().bytes();
                if (!response.isSuccessful()) {
                    return;
                }
                File file = new File(new CreatePackage().createFile(fileName));
                try (OutputStream output = new FileOutputStream(file)) {
                    output.write(bytes);
                }
                handler.post(() -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority built here must match a FileProvider declared for this
                    // package, or getUriForFile throws.
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/pdf");
                    // NEW_TASK lets a context that is not an activity start the viewer; the read
                    // grant lets the viewer open the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged.
                e.printStackTrace();
            }
        });
    }
}
