/*
 * Bridges the app's playback with a Chromecast session as one lazily created instance that
 * registers itself as the ChromeCastManager callback. When the manager asks for media,
 * getStreamMediaInfo builds it from the podcast set by setPodCastToCast, or from the live radio
 * stream when none is set, and records which kind is being cast. chromeCastStateChange republishes
 * each new cast player state to subscribers and stops local playback once casting plays.
 * onSessionEnded reports Idle to TrackManager and can restart the radio locally. handleTrackUpdate
 * passes seek and play-state requests on to the cast manager, but only while casting is supported.
 */
package com.sytetor.core.services;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.sytetor.chromecast.ChromeCastPlayerCallback;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.response.podcasts.PodCastItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Controls and keeps track of ChromeCast playback session.
 */
public class ChromeCastPlayer implements ChromeCastPlayerCallback {

    /**
     * Created on the first getInstance call and kept for the life of the process; the constructor
     * is private, so this is the only way to get one.
     */
    private static ChromeCastPlayer instance;

    /**
     * The first call runs the constructor, which reads the app id string through SyteTorApp's
     * context, so that context must already be available.
     */
    public static ChromeCastPlayer getInstance() {
        if (instance == null) {
            instance = new ChromeCastPlayer();
        }
        return instance;
    }

    /**
     * What the cast session is playing; getStreamMediaInfo sets it and onSessionEnded resets it to
     * None.
     */
    public enum PlayingContent {
        RadioStream, PodCast, None
    }
    private PlayingContent mCurrentPlayingContent = PlayingContent.None;
    private PodCastItem mPodCastToCast;
    /**
     * Set when cast playback stopped the local player; onSessionEnded uses it to start the radio
     * locally again, then clears it.
     */
    private boolean mWasContentPlayingLocally = false;

    private Disposable mTrackUpdateDisposable;

    private ChromeCastManager mChromeCastManager;
    /**
     * Holds the last cast player state; as a BehaviorSubject it hands that latest value to each
     * new subscriber before later changes.
     */
    private BehaviorSubject<Integer> mChromeCastPlayerState;

    private ChromeCastPlayer() {
        mChromeCastManager = ChromeCastManager.getInstance().init(SyteTorApp.getContext(), SyteTorApp.getContext().getString(R.string.chromecast_app_id));
        // From here on the manager calls back into getStreamMediaInfo, chromeCastStateChange and
        // onSessionEnded.
        mChromeCastManager.setCallback(this);

        mChromeCastPlayerState = BehaviorSubject.create();
    }

    public boolean isSupported() {
        // A missing manager counts as unsupported; otherwise the manager's own enabled flag
        // decides.
        return mChromeCastManager != null ? mChromeCastManager.isEnabled() : false;
    }

    public void subscribeToUpdates (DisposableObserver<Integer> observer) {
        mChromeCastPlayerState.subscribe(observer);
    }

    @Override
    public MediaInfo getStreamMediaInfo() {
        MediaInfo mediaInfo;
        // With no podcast chosen, the live radio stream is cast, using the station's current
        // title, artist and thumbnail.
        if (mPodCastToCast == null) {
            mCurrentPlayingContent = PlayingContent.RadioStream;
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, RadioStationHelper.getInstance().getChromecastMetaTitle());
            mediaMetadata.putString(MediaMetadata.KEY_ARTIST, RadioStationHelper.getInstance().getChromecastMetaArtist());
            mediaMetadata.addImage(getTrackImage(RadioStationHelper.getInstance().getChromecastMetaThumbUrl()));

            // Radio goes out as a live AAC stream; the podcast branch below uses a buffered MPEG
            // stream, which is what seekToPosition acts on.
            mediaInfo = new MediaInfo.Builder(RadioStationHelper.getInstance().getRadioStreamUrl())
                    .setContentType("audio/aac").setStreamType(MediaInfo.STREAM_TYPE_LIVE).setMetadata(mediaMetadata)
                    .build();
        } else {
            mCurrentPlayingContent = PlayingContent.PodCast;
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, mPodCastToCast.getTitle());
            mediaMetadata.putString(MediaMetadata.KEY_ARTIST, mPodCastToCast.getDescription());
            // An empty podcast image falls back to the station thumbnail, and getTrackImage swaps
            // in a bundled default cover if that one is empty too.
            if (TextUtils.isEmpty(mPodCastToCast.getImageUrl())) {
                mediaMetadata.addImage(getTrackImage(RadioStationHelper.getInstance().getChromecastMetaThumbUrl()));
            } else {
                mediaMetadata.addImage(getTrackImage(mPodCastToCast.getImageUrl()));
            }

            mediaInfo = new MediaInfo.Builder(mPodCastToCast.getStreamUrl())
                    .setContentType("audio/mpeg").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(mediaMetadata)
                    .build();
        }
        return mediaInfo;
    }

    /**
     * Must be set before the manager next asks for media info; a null value makes the next load
     * cast the radio again.
     */
    public void setPodCastToCast (PodCastItem podCastToCast) {
        mPodCastToCast = podCastToCast;
    }

    private WebImage getTrackImage(String trackImageUrl) {
        if (!TextUtils.isEmpty(trackImageUrl)) {
            // The whole URL string is put in as an already encoded path, so it is not split into
            // scheme and host or escaped again.
            Uri uri = new Uri.Builder().encodedPath(trackImageUrl).build();
            return new WebImage(uri);
        } else {
            // Null or empty URLs get the bundled default cover resource.
            return new WebImage(Uri.parse("android.resource://app.example/drawable/defaultcover1"));
        }
    }

    @Override
    public void chromeCastStateChange(int playbackState) {
        Timber.d("chromeCastStateChange playbackState: " + playbackState);
        // getValue is null before the first emission, so the first state always goes out; after
        // that only changes do, e.g. PLAYING, PLAYING, PAUSED emits PLAYING then PAUSED.
        boolean isNewPlaybackState = mChromeCastPlayerState.getValue() == null || mChromeCastPlayerState.getValue() != playbackState;
        if (isNewPlaybackState) {
            mChromeCastPlayerState.onNext(playbackState);
        }
        // Once the cast device plays while something plays locally, the local track is stopped
        // through TrackManager so the two don't play together.
        if (playbackState == MediaStatus.PLAYER_STATE_PLAYING && TrackState.isSomethingPlaying(TrackManager.getInstance().getCurrent())) {
            mWasContentPlayingLocally = true;
            sendLocalPlayerAction(TrackState.createAction(TrackManager.getInstance().getCurrent(), TrackState.Action.Stop));
        }
    }

    private void sendLocalPlayerAction (TrackState trackState) {
        // A null state from the TrackState factories means there is nothing to send and is
        // dropped.
        if (trackState == null) {
            return;
        }
        trackState.mForInternalPlayer = true;
        TrackManager.getInstance().requestTrackChange(trackState);
    }

    @Override
    public void onSessionEnded() {
        // Listeners are told the cast content went idle, matched to the content type that was
        // being cast; None reports nothing.
        switch (mCurrentPlayingContent) {
            case PodCast:
                TrackManager.getInstance().requestTrackChange(new TrackState(TrackState.Update.Idle, TrackState.ContentType.PodCast));
                break;
            case RadioStream:
                TrackManager.getInstance().requestTrackChange(new TrackState(TrackState.Update.Idle, TrackState.ContentType.RadioStream));
                // send Play request to make sure that playing is launched internally
                if (mWasContentPlayingLocally) {
                    sendLocalPlayerAction(TrackState.createRadioAction(TrackState.Action.Play));
                }
                break;
            case None:
                break;
        }
        // Reset for every end of session, so the next session starts with no content and no
        // pending local restart.
        mWasContentPlayingLocally = false;
        mCurrentPlayingContent = PlayingContent.None;
    }

    public void handleTrackUpdate(TrackState newTrackState) {
        // Requests are ignored entirely when casting is unavailable.
        if (mChromeCastManager == null || !isSupported()) {
            return;
        }
        final TrackState.Action action = newTrackState.mAction;
        switch (action) {
            case SeekTo :
                mChromeCastManager.seekToPosition(newTrackState.seekToMillis);
                break;
            case Play:
                // casting started so if the user requested to play a radio, let's cast again
                boolean connectToRecentRadio = mCurrentPlayingContent == PlayingContent.PodCast && newTrackState.mContentType == TrackState.ContentType.RadioStream;
                if (connectToRecentRadio) {
                    mPodCastToCast = null;
                    mChromeCastManager.reloadIfEnabled();
                } else {
                    // Play for the same kind of content shares one togglePlayingState call with
                    // Stop, Pause and Resume; the action itself is not passed on.
                    mChromeCastManager.togglePlayingState();
                }
                break;
            case Stop:
            case Pause:
            case Resume:
                mChromeCastManager.togglePlayingState();
                break;
        }
    }

    public PlayingContent getCurrentPlayingContent() {
        return mCurrentPlayingContent;
    }

    public void onActivityResumed() {
        // Lifecycle events reach the manager only while casting is supported.
        if (mChromeCastManager == null || !isSupported()) {
            return;
        }
        mChromeCastManager.onActivityResumed();
    }

    public void onActivityPaused() {
        if (mChromeCastManager == null || !isSupported()) {
            return;
        }
        mChromeCastManager.onActivityPaused();
        if (mTrackUpdateDisposable != null && !mTrackUpdateDisposable.isDisposed()) {
            mTrackUpdateDisposable.dispose();
            mTrackUpdateDisposable = null;
        }
    }

    public ChromeCastManager getChromeCastManager() {
        return mChromeCastManager;
    }

    public static String stateToString(int state) {
        // Readable names for logging; any value that is not a known MediaStatus player state maps
        // to the UNKNOWN string.
        switch (state) {
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "MediaStatus.PLAYER_STATE_BUFFERING";
            case MediaStatus.PLAYER_STATE_IDLE:
                return "MediaStatus.PLAYER_STATE_IDLE";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "MediaStatus.PLAYER_STATE_PAUSED";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "MediaStatus.PLAYER_STATE_PLAYING";
            default:
                return "MediaStatus.PLAYER_STATE_UNKNOWN";
        }
    }
}
