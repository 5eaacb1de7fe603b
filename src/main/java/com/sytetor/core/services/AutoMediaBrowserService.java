/*
 * Exposes the radio stations to Android Auto and other media browsers through a MediaSession
 * created in onCreate, which every later callback relies on. Allowed callers get a root whose
 * children are one or two playable station items; others get an empty root. An accepted connection
 * or a station pick opens two subscriptions: track lists feed session metadata, and track states
 * feed playback state and the active flag. Session transport commands become play, pause and stop
 * requests to TrackManager. Both subscriptions share one CompositeDisposable, which is cleared
 * before each resubscribe and on stop or destroy.
 */
package com.sytetor.core.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.utils.CarHelper;
import com.sytetor.core.utils.CrashlyticsState;
import com.sytetor.core.utils.PackageValidator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AutoMediaBrowserService extends MediaBrowserServiceCompat {

    /**
     * Root id handed to rejected callers; onLoadChildren answers any parent other than
     * MEDIA_ID_ROOT with an empty list, so these callers see no items.
     */
    public static final String EMPTY_ROOT = "kjrn.__EMPTY_ROOT__";

    /**
     * Each playable item's id is this prefix plus "/" and a station index, and onPlayFromMediaId
     * reads that index back from the last character.
     */
    public static final String MEDIA_ID_RADIO_STREAM = "kjrn.radio_stream";
    public static final String MEDIA_ID_ROOT = "kjrn.__ROOT__";

    private PackageValidator mPackageValidator;
    private MediaSessionCompat mSession;

    private BroadcastReceiver mCarMediaStatusReceiver;
    private boolean mIsConnectedToCar;

    /**
     * Holds both track subscriptions. It is cleared rather than disposed, so it can take new
     * subscriptions after each cleanup.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("onCreate");
        mPackageValidator = new PackageValidator(this);

        mSession = new MediaSessionCompat(this, "AutoMediaBrowserService");
        // The token is set in onCreate so it exists before any browser connects and asks for a
        // root.
        setSessionToken(mSession.getSessionToken());

        mSession.setCallback(new MediaSessionCallback());
        mSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the app in the car UI opens MainActivity; FLAG_UPDATE_CURRENT reuses the pending
        // intent with request code 99 and refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mSession.setSessionActivity(pi);

        registerCarConnectionReceiver();
        CrashlyticsState.INSTANCE.setAndroidAutoState(CrashlyticsState.AndroidAutoState.Active);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task also ends this service, which triggers the cleanup in onDestroy.
        stopSelf();
    }

    /**
     * Opens the two subscriptions that keep session metadata and playback state in step with the
     * player; it runs from onGetRoot for allowed callers and from onPlayFromMediaId.
     */
    private void establishTrackObserver() {
        // Earlier subscriptions end first, so each connection or station pick keeps one pair.
        cleanUpTrackObserver();
        // Metadata is reset to the no-track form before the first list arrives, so the previous
        // track is not shown in the meantime.
        mSession.setMetadata(CarHelper.convertToMetadata(this, null));

        mDisposables.add(DataManager.getInstance()
                .subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
                    @Override
                    public void onNext(@NonNull List<TrackData> list) {
                        MediaMetadataCompat data;
                        // The first list element is treated as the current track; a null or empty
                        // list shows the no-track metadata.
                        if (list != null && !list.isEmpty()) {
                            Timber.v("subscribeForTrackListUpdates, item: " + list.get(0).toString());
                            data = CarHelper.convertToMetadata(AutoMediaBrowserService.this, list.get(0));
                        } else {
                            data = CarHelper.convertToMetadata(AutoMediaBrowserService.this, null);
                        }
                        mSession.setMetadata(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.e(e, "subscribeForTrackListUpdates.onError");
                    }

                    @Override
                    public void onComplete() {
                        Timber.v("subscribeForTrackListUpdates, onComplete");
                    }
                }));

        DisposableObserver<TrackState> observer = new DisposableObserver<TrackState>() {
            @Override
            public void onNext(@NonNull TrackState trackState) {
                handleTrackStateUpdate(trackState);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // The observer joins the composite before it is subscribed, so a later clear also cuts off
        // the track state feed.
        mDisposables.add(observer);
        TrackManager.getInstance().subscribeToTrackState(observer);
    }

    /**
     * Disposes every subscription in mDisposables, which stops metadata and playback-state updates
     * until establishTrackObserver runs again.
     */
    private void cleanUpTrackObserver() {
        Timber.v("cleanUpTrackObserver");
        // clear, not dispose, so later observers can still be added.
        mDisposables.clear();
    }

    private void registerCarConnectionReceiver() {
        IntentFilter filter = new IntentFilter(CarHelper.ACTION_MEDIA_STATUS);
        mCarMediaStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String status = intent.getStringExtra(CarHelper.MEDIA_CONNECTION_STATUS);
                // True only when the status extra equals MEDIA_CONNECTED; a different or missing
                // status sets it to false.
                mIsConnectedToCar = CarHelper.MEDIA_CONNECTED.equals(status);
                Timber.i("Connection event to Android Auto: " + status +
                        " isConnectedToCar=" + mIsConnectedToCar);
            }
        };
        registerReceiver(mCarMediaStatusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Subscriptions are dropped before the session is released, so no later update reaches the
        // released session.
        cleanUpTrackObserver();
        // Pairs with registerCarConnectionReceiver in onCreate, which always registers this
        // receiver.
        unregisterReceiver(mCarMediaStatusReceiver);
        mSession.release();
        // Stop the radio stream when the service goes away.
        if (TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
            // Stop is requested only if the radio stream is currently playing.
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop));
        }
        CrashlyticsState.INSTANCE.setAndroidAutoState(CrashlyticsState.AndroidAutoState.InActive);
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Timber.d("clientPackageName: " + clientPackageName);
        // To ensure you are not allowing any arbitrary app to browse your app's contents, you
        // need to check the origin:
        if (!mPackageValidator.isCallerAllowed(this, clientPackageName, clientUid) || TextUtils.equals("com.android.bluetooth", clientPackageName)) {
            // If the request comes from an untrusted package, return an empty browser root.
            Timber.i("OnGetRoot: Browsing NOT ALLOWED for unknown caller. "
                    + "Returning empty browser root so all apps can use MediaController."
                    + clientPackageName);
            // Rejected callers get EMPTY_ROOT; this includes com.android.bluetooth, which is
            // refused even when the validator accepts it.
            return new BrowserRoot(EMPTY_ROOT, null);
        }

        // Track updates start only for allowed callers, and each accepted connection subscribes
        // afresh.
        establishTrackObserver();

        // MEDIA_ID_ROOT is the only parent id for which onLoadChildren returns station items.
        return new BrowserRoot(MEDIA_ID_ROOT, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        Timber.d("OnLoadChildren: parentId=" + parentId);

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        // Any other parent, EMPTY_ROOT included, gets an empty list.
        if (!MEDIA_ID_ROOT.equals(parentId)) {
            result.sendResult(mediaItems);
            return;
        }

        // Station 0 is always listed, with the media id "kjrn.radio_stream/0".
        mediaItems.add(
                new MediaBrowserCompat.MediaItem(
                        new MediaDescriptionCompat.Builder().setMediaId(
                                MEDIA_ID_RADIO_STREAM + "/0")
                                .setTitle(RadioStationHelper.getInstance().getRadioLabel(0))
                                .setIconUri(Uri.parse("android.resource://com.kjrn.android/drawable/aa_station_ic"))
                                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

        // A second item, with media id "kjrn.radio_stream/1", is added only when the helper
        // reports more than one station.
        if (RadioStationHelper.getInstance().hasMultipleStations()) {
            mediaItems.add(
                    new MediaBrowserCompat.MediaItem(
                            new MediaDescriptionCompat.Builder().setMediaId(
                                    MEDIA_ID_RADIO_STREAM + "/1")
                                    .setTitle(RadioStationHelper.getInstance().getRadioLabel(1))
                                    .setIconUri(Uri.parse("android.resource://com.kjrn.android/drawable/aa_second_station_ic"))
                                    .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }

        // Results are sent before the playback state below is set.
        result.sendResult(mediaItems);

        if (mSession == null || !mSession.isActive()) {
            // Set the session's state so that the "play" command is available
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat
                    .Builder()
                    .setActions(getAvailableActions());
            stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0L, 1.0f, SystemClock.elapsedRealtime());
            mSession.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * Maps a player state onto the session: Playing and Buffering mark the session active, while
     * Paused, Info, Idle and None leave it inactive. Every state reports position 0 and speed 1.0.
     */
    private void handleTrackStateUpdate(@NonNull TrackState state) {
        boolean active = false;
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());
        switch (state.mUpdate) {
            case Playing:
                stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f, SystemClock.elapsedRealtime());
                active = true;
                break;
            case Paused:
                stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, 0L, 1.0f, SystemClock.elapsedRealtime());
                break;
            case Buffering:
                stateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING, 0L, 1.0f, SystemClock.elapsedRealtime());
                active = true;
                break;
            case Info:
            case Idle:
            case None:
                stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0L, 1.0f, SystemClock.elapsedRealtime());
                break;
        }

        // The state is published before the active flag changes; an inactive session makes
        // onPlayFromMediaId act on the next station pick.
        mSession.setPlaybackState(stateBuilder.build());
        mSession.setActive(active);
    }

    /**
     * Every published state advertises the same three actions: play/pause, play from a media id
     * and play from a search.
     */
    private long getAvailableActions() {
        return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
    }

    /**
     * Turns commands arriving through the media session into track-change requests on
     * TrackManager.
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {
        private static final String TAG = "MediaSessionCallback";

        @Override
        public void onPlay() {
            Timber.d("onPlay");
            // Requests Play without checking the current state, unlike the search and media-id
            // paths.
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Timber.d("playFromMediaId mediaId:" + mediaId + "  extras=" + extras);

            // The session is active only in the Playing or Buffering states set in
            // handleTrackStateUpdate, so while the session is active, a station pick is ignored.
            if (mSession != null && mSession.isActive()) {
                return;     // Already playing.
            }
            // The last character of the media id is the station index
            int length = mediaId.length();
            // Example: "kjrn.radio_stream/1" gives substring "1" and so station 1; if the last
            // character is not a digit, parseInt throws NumberFormatException.
            int stationIndex = Integer.parseInt(mediaId.substring(length - 1, length));
            // A different station is handed to switchRadioStation; for the current station, Play
            // is requested only if its stream is not already playing.
            if (RadioStationHelper.getInstance().getStationId() != stationIndex) {
                RadioStationHelper.getInstance().switchRadioStation(stationIndex);
            } else if (!TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
            }
            // Resubscribes so that metadata and state follow the chosen station.
            establishTrackObserver();
        }

        @Override
        public void onPause() {
            Timber.v("onPause");
            // Pause is sent only while the radio stream plays, so pausing when nothing is playing
            // does nothing.
            if (TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Pause));
            }
        }

        @Override
        public void onStop() {
            Timber.v("onStop");
            if (TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop));
            }

            // After a stop, metadata and playback state stop updating until a new root request or
            // station pick subscribes again.
            cleanUpTrackObserver();
        }

        @Override
        public void onPlayFromSearch(final String query, final Bundle extras) {
            Timber.v("playFromSearch  query=" + query + " extras=" + extras);
            if (!TextUtils.isEmpty(query)) {
                // The match is a case-insensitive substring test on "radio" or "bridge"; other
                // queries, and empty or null ones, do nothing.
                if (query.toLowerCase().contains("radio") || query.toLowerCase().contains("bridge")) {
                    if (!TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
                    }
                }
            }
        }
    }
}
