package com.sytetor.core.utils;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.sytetor.core.R;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.services.AutoMediaBrowserService;

public class CarHelper {

    private static final String TAG = CarHelper.class.getSimpleName();

    /**
     * Broadcast action for the media connection status
     */
    public static final String ACTION_MEDIA_STATUS = "kjrn.STATUS";

    /**
     * The "media connected" status value
     */
    public static final String MEDIA_CONNECTED = "media_connected";

    /**
     * Extra key for the media connection status
     */
    public static final String MEDIA_CONNECTION_STATUS = "media_connection_status";

    /**
     * Builds media metadata from the track data, falling back to defaults when it is null
     * @param context
     * @param trackData
     * @return metadata for the stream
     */
    public static MediaMetadataCompat convertToMetadata(Context context, TrackData trackData) {
        // Both branches set the same media id, so a session always sees one stream item, whether
        // or not track data has arrived.
        if (trackData != null) {
            return new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, AutoMediaBrowserService.MEDIA_ID_RADIO_STREAM)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, trackData.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, trackData.getThumbnailUrl())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackData.getTitle())
                    .build();
        }
        // Null track data falls back to string resources and a bundled drawable URI. Artist, title
        // and art are never left unset.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, AutoMediaBrowserService.MEDIA_ID_RADIO_STREAM)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.default_track_artist))
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "android.resource://com.kjrn.android/drawable/defaultcover1")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, context.getString(R.string.default_track_title))
                .build();
    }
}
