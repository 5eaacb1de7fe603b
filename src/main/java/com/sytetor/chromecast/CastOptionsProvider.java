/*
 * Supplies the cast framework's options, taking the receiver application id from the app's string
 * resources.
 */
package com.sytetor.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.sytetor.core.R;

import java.util.List;

/**
 * Named in the manifest; gives the cast framework the receiver application id.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // Only the receiver id is set; other options keep the builder's defaults.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.chromecast_app_id))
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here supplies no extra session providers.
        return null;
    }
}
