/*
 * Tints an ImageView with a MULTIPLY colour filter, using the passed int directly as an ARGB
 * colour.
 */
package com.sytetor.core.utils;

import android.graphics.PorterDuff;
import android.widget.ImageView;

public class UiUtils {

    public static void modifyImageViewColour(ImageView imageView, int colourResourceId) {
        imageView.setColorFilter(colourResourceId, PorterDuff.Mode.MULTIPLY);
    }
}
