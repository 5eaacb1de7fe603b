/*
 * Sharing helpers. One opens a Uri in whatever activity handles ACTION_VIEW. The other loads an
 * image url with Picasso, saves it to MediaStore as a JPEG and opens a share chooser with the
 * image and text. Loading is asynchronous, so shareImage returns before anything is shared. The
 * context is held weakly, so if it is gone when the bitmap arrives, nothing happens.
 */
package com.sytetor.core.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import com.sytetor.core.SyteTorApp
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.lang.ref.WeakReference

fun shareViewUri(uri: String) {
    val appIntent = Intent(Intent.ACTION_VIEW)
    appIntent.data = Uri.parse(uri)
    // NEW_TASK is needed because the application context, not an activity, starts this intent.
    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    SyteTorApp.getContext().startActivity(appIntent)
}

/**
 * Picasso holds its targets weakly, so each share's target is kept here until its load ends.
 */
private val shareTargets = HashSet<Target>()

fun shareImage(weakContext: WeakReference<Context>,
               url: String,
               content: String?,
               displayTitle: String? = "image") {

    val target = object: Target {
        // A failed load drops the target and shares nothing, with no report to the caller.
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            shareTargets.remove(this)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            shareTargets.remove(this)
            // The target is removed before the context check, so it is released even when sharing
            // is skipped; a null bitmap or a failed MediaStore insert also ends silently.
            weakContext.get()?.let {context ->
                bitmap?.addToMediaStore(
                    context,
                    Bitmap.CompressFormat.JPEG,
                    "image/jpeg",
                    displayTitle
                )?.also {

                    val share = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, content)
                        putExtra(Intent.EXTRA_STREAM, it)
                        type = "image/jpeg"
                        // This flag lets the receiving app read the MediaStore Uri passed as
                        // EXTRA_STREAM.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    val shareIntent = Intent.createChooser(share, "Send to")
                    context.startActivity(shareIntent)
                }
            }
        }
    }
    // The target is added before into is called, because Picasso can call back at once for a
    // cached image and the remove must find it in the set.
    shareTargets.add(target)
    Picasso.get().load(url).into(target)
}
