/*
 * Provides Bitmap extensions that write an image out. One saves a JPEG at quality 80 to a file
 * path; the other inserts a new MediaStore image entry and returns its Uri. shareImage uses
 * addToMediaStore to get a content Uri that another app can read.
 */
package com.sytetor.core.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream

/**
 * Creates the file if it is missing, otherwise overwrites it from the start; the boolean returned
 * by compress is not checked here.
 */
fun Bitmap.saveFile(path: String) {
    val file = File(path)
    if (!file.exists()) {
        file.createNewFile()
    }
    val out = FileOutputStream(file)
    this.compress(Bitmap.CompressFormat.JPEG, 80, out)
    out.flush()
    out.close()
}

fun Bitmap.addToMediaStore(context: Context, format: Bitmap.CompressFormat, mimeType: String,
                       displayName: String?): Uri? {

    return with (ContentValues()) {
        displayName?.let { put(MediaStore.MediaColumns.DISPLAY_NAME, it) }
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // On Q and later the entry is placed under the Pictures directory through RELATIVE_PATH;
        // on older versions no path is set and the provider chooses the location.
        val destinationDirectory = Environment.DIRECTORY_PICTURES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, destinationDirectory)
        }

        // Returns null if the insert fails, no stream opens, or compress reports failure. The
        // stream is closed either way, and a row whose image was not written is removed.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this)?.also {
            context.contentResolver.openOutputStream(it)?.use { stream ->
                if (compress(format, 95, stream).not()) {
                    context.contentResolver.delete(it, null, null)
                    return null
                }
                return it
            }
        }
        return null
    }
}
