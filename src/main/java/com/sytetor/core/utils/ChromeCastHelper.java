/*
 * Casting counts as enabled exactly when the chromecast_app_id string resource is non-empty.
 */
package com.sytetor.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sytetor.core.R;

public class ChromeCastHelper {

    public static boolean isCastEnabled(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.chromecast_app_id));
    }
}
