package com.sytetor.chromecast;

import com.google.android.gms.cast.MediaInfo;

/**
 * What ChromeCastManager asks of the app: the media to load on the receiver, and where to report
 * the receiver's state.
 */
public interface ChromeCastPlayerCallback {

    /**
     * The media loaded on the receiver when a session starts or is reloaded.
     */
    MediaInfo getStreamMediaInfo();

    /**
     * Called with each remote player state (MediaStatus.PLAYER_STATE_*).
     */
    void chromeCastStateChange(int playbackState);

    void onSessionEnded();
}
