/*
 * Carries one player request (an Action) or one player report (an Update), together with the track
 * it concerns: source and content type, URI, display texts and a seek position. createUpdate and
 * createAction derive a new state from the current one. isChangeNecessary compares a request
 * against the current state, and the playing checks read action and update together.
 * getAsMediaSource turns a streamed state into an ExoPlayer source.
 */
package com.sytetor.core.models;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.sytetor.core.services.RadioStationHelper;

import timber.log.Timber;

/**
 * Describes an action to be performed by the player or to be passed to the listeners as an update
 */
public class TrackState {
    public enum Action { Play, Pause, Resume, Stop, SeekTo, None }
    public enum Update {Playing, Buffering, Paused, Idle, Info, None}
    public enum ContentType { RadioStream, PodCast }
    public enum SourceType { LocalRaw, Stream }
    /**
     * A state built by the constructors and factories here sets either mAction or mUpdate, while
     * the other stays None.
     */
    public Action mAction = Action.None;
    public Update mUpdate = Update.None;
    public ContentType mContentType;
    public SourceType mSourceType;
    public Uri mTrackUri;
    public String mTrackName = "";
    public String mTrackDescription = "";
    public String mThumbUrl = "";
    /**
     * Set nowhere in this class and not carried over by the factories.
     */
    public boolean mForInternalPlayer = false;
    /**
     * Only meaningful with Action.SeekTo; the factories below do not copy it.
     */
    public int seekToMillis = 0;


    public TrackState() {
    }

    public TrackState(Action action, SourceType sourceType, ContentType contentType, String trackUri) {
        mAction = action;
        mSourceType = sourceType;
        mContentType = contentType;
        // A null trackUri makes Uri.parse throw.
        mTrackUri = Uri.parse(trackUri);
    }

    public TrackState(Update update, ContentType contentType) {
        mUpdate = update;
        mContentType = contentType;
    }

    /**
     * Copies the track fields of current with a new update. mAction stays None, and
     * mForInternalPlayer and seekToMillis return to their defaults.
     */
    public static TrackState createUpdate(TrackState current, Update newUpdate) {
        TrackState trackState = new TrackState();
        trackState.mUpdate = newUpdate;
        trackState.mSourceType = current.mSourceType;
        trackState.mContentType = current.mContentType;
        trackState.mTrackUri = current.mTrackUri;
        trackState.mTrackName = current.getTrackName();
        trackState.mTrackDescription = current.getTrackDescription();
        trackState.mThumbUrl = current.getTrackThumbnail();
        return trackState;
    }

    /**
     * Mirror of createUpdate for actions: mUpdate stays None, and neither the seek position nor
     * the internal-player flag is carried over.
     */
    public static TrackState createAction(TrackState current, Action newAction) {
        TrackState trackState = new TrackState();
        trackState.mAction = newAction;
        trackState.mSourceType = current.mSourceType;
        trackState.mContentType = current.mContentType;
        trackState.mTrackUri = current.mTrackUri;
        trackState.mTrackName = current.getTrackName();
        trackState.mTrackDescription = current.getTrackDescription();
        trackState.mThumbUrl = current.getTrackThumbnail();
        return trackState;
    }

    /**
     * Carries only the position. Source type, content type and URI stay null, so isPodCastPlaying
     * reports true for this state.
     */
    public static TrackState createSeekTo(int millis) {
        TrackState trackState = new TrackState();
        trackState.mAction = Action.SeekTo;
        trackState.seekToMillis = millis;
        return trackState;
    }

    /**
     * Returns this so it can chain after a constructor, as createRadioAction does.
     */
    public TrackState setTrackDetails(String trackName, String trackDescription, String thumbUrl) {
        mTrackName = trackName;
        mTrackDescription = trackDescription;
        mThumbUrl = thumbUrl;
        return this;
    }

    public MediaSource getAsMediaSource(DataSource.Factory dataSourceFactory) {
        // Switching on a null mSourceType throws NullPointerException, so states without a source
        // type, such as those from createSeekTo, must not reach here.
        switch (mSourceType) {
            // LocalRaw gets no source, and callers receive null.
            case LocalRaw: return null;
            default:
        }
        // Every other source type plays as a progressive stream from mTrackUri.
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mTrackUri);
    }

    public String getTrackName() {
        return mTrackName;
    }

    public String getTrackDescription() {
        return mTrackDescription;
    }

    public String getTrackThumbnail() {
        return mThumbUrl;
    }

    public String toString() {
        return "Action: " + mAction + ", Update: " + mUpdate + ", ContentType: " + mContentType + ", SourceType: " + mSourceType;
    }

    /**
     * Checks 1. If the update is really necessary, and 2. If the action can be performed
     */
    public static boolean isChangeNecessary(TrackState current, TrackState request) {
        // Goes through equals, so names, descriptions and seek positions do not count: a second
        // Play for the same URI path is dropped.
        if (request.equals(current)) {
            Timber.d("requestTrackChange, request equals current state, returning");
            return false;
        }
        // A Stop is dropped when current neither requests Play nor reports Playing or Buffering.
        if(request.mAction == Action.Stop && !isSomethingPlaying(current)) {
            Timber.d("requestTrackChange, nothing to stop, returning.");
            return false;
        }
        return true;
    }

    public boolean isSameUri(TrackState other) {
        String currentPath = mTrackUri == null ? "" : mTrackUri.getPath();
        String newPath = other.mTrackUri == null ? "" : other.mTrackUri.getPath();
        return TextUtils.equals(currentPath, newPath);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // A match needs source type, URI path, action and update all equal.
        TrackState compare = (TrackState)obj;

        return (compare.mSourceType == mSourceType &&
                isSameUri(compare) &&
                compare.mAction.equals(mAction) &&
                compare.mUpdate.equals(mUpdate));
    }

    /**
     * Builds a streamed radio request from the URL and label given by the RadioStationHelper
     * singleton, with an empty description and thumbnail.
     */
    public static TrackState createRadioAction(TrackState.Action action) {
        return new TrackState(action, TrackState.SourceType.Stream, TrackState.ContentType.RadioStream,
                        RadioStationHelper.getInstance().getRadioStreamUrl())
                        .setTrackDetails(RadioStationHelper.getInstance().getRadioLabel(), "", "");
    }

    /**
     * A requested Play counts as playing, as does a reported Playing or Buffering, but only for
     * radio content.
     */
    public static boolean isRadioStreamPlaying(TrackState trackState) {
        if (trackState == null) return false;
        return (trackState.mContentType == TrackState.ContentType.RadioStream &&
                (trackState.mAction == TrackState.Action.Play ||
                trackState.mUpdate == TrackState.Update.Playing ||
                trackState.mUpdate == TrackState.Update.Buffering));
    }

    /**
     * The same test as isRadioStreamPlaying, without the content type check.
     */
    public static boolean isSomethingPlaying(TrackState trackState) {
        if (trackState == null) return false;
        return (trackState.mAction == TrackState.Action.Play ||
                trackState.mUpdate == TrackState.Update.Playing ||
                trackState.mUpdate == TrackState.Update.Buffering);
    }

    public boolean isPodCastPlaying() {
        // A state without a content type, such as one from createSeekTo, is treated as a playing
        // podcast.
        if (mContentType == null) return true;
        if (!isPodcast()) return false; // not a podcast
        // Unlike isSomethingPlaying, Resume and SeekTo requests also count as playing.
        return (mAction == TrackState.Action.Play ||
                mAction == TrackState.Action.Resume ||
                mAction == Action.SeekTo ||
                mUpdate == TrackState.Update.Playing ||
                mUpdate == TrackState.Update.Buffering);
    }

    public boolean isPodcast() {
        return (mContentType == TrackState.ContentType.PodCast);
    }
}
