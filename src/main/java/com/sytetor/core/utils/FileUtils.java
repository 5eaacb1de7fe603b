/*
 * Checks whether external storage can be written, and gives the app's own folder there, creating
 * it when it is missing.
 */
package com.sytetor.core.utils;

import android.os.Environment;

import com.sytetor.core.SyteTorApp;

import java.io.File;

public class FileUtils {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's own folder on external storage, created when missing.
     */
    public static File getExternalFolderForStorage() {
        // Null when external storage is unavailable; nothing is created then, and null is
        // returned.
        File folder = SyteTorApp.getContext().getExternalFilesDir(null);
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
