/*
 * Builds an absolute file path inside the app's PDF folder on external storage, creating the
 * folder first when it does not exist.
 */
package com.ralvalin.umbilically.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

class CreatePackage {

    String createFile(String fileName){
        String filePath ="";
        try {
            String directory = Environment.getExternalStorageDirectory().toString() + Constant.PDF_PATH;

            File folder = new File(directory);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    Log.e("LOG_ERROR","ERROR: Creation of directory " + directory +
                                            " failed, check does Android Manifest have permission to write" +
                                            " to external storage.");
                }
            } else {
                Log.i("LOG_File", "Created directory " + directory);
            }

            // The path is returned even when mkdirs failed; that failure is only logged.
            filePath=directory + fileName;

        }catch (Exception e){
            Log.e("QWE",e.getLocalizedMessage());
        }
        // If an exception was thrown, this returns the initial value instead of a path.
        return filePath;
    }
}
