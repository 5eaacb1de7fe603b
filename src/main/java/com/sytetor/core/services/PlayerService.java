/*
 * Runs local audio playback as an Android service around one ExoPlayer, driven by TrackState
 * requests from TrackManager that arrive in handleTrackUpdate. Player state changes flow back the
 * other way: the event listener turns them into Buffering, Playing, Paused or Idle updates that
 * firePlayingStateUpdate sends to TrackManager, while a one-second loop posts position and
 * duration on EventBus during playback. Audio focus decides through configurePlayerState whether a
 * requested play actually starts, ducks or pauses. A PlayerNotificationManager notification keeps
 * the service in the foreground, shows podcast details or the latest radio metadata from
 * DataManager, and stops the service when dismissed; onDestroy then reports Idle and releases the
 * player and subscriptions.
 */
package com.sytetor.core.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytetor.core.R;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.PlayerError;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.models.UpdateEvent;
import com.sytetor.core.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PlayerService extends Service {
    private static final String TAG = "PlayerService";
    private DefaultDataSourceFactory mDataSourceFactory;
    private SimpleExoPlayer mExoPlayer;
    /**
     * Last requested state; the notification text methods and the player listener read it, and a
     * SeekTo puts the previous one back.
     */
    private TrackState mCurrentTrackState;
    /**
     * First entry of the latest radio track list from DataManager, shown in the notification while
     * radio is playing.
     */
    private TrackData mCurrentTrackData;
    /**
     * Holds both subscriptions made in onCreate; disposed together in onDestroy.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private AudioManager mAudioManager;
    /**
     * A play waiting for audio focus: set by Play and by a transient focus loss while playing,
     * cleared once configurePlayerState starts playback or on Stop.
     */
    private boolean mPlayOnFocusGain;
    /**
     * Starts without focus until tryToGetAudioFocus is granted.
     */
    private int mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    /**
     * Ducked volume is 20% of VOLUME_NORMAL.
     */
    public static final float VOLUME_DUCK = 0.2f;
    public static final float VOLUME_NORMAL = 1.0f;

    private static final String PLAYER_CHANNEL_ID = "PLAYER_CHANNEL_ID";

    private static final int PLAYBACK_NOTIF_ID = 234;

    private PlayerNotificationManager mPlayerNotifManager;

    /**
     * Created with no looper, so it runs on the thread that builds the service, which for a
     * Service is the main thread.
     */
    final Handler handler = new Handler();
    private boolean mLoopRunnableEnabled = false;

    /**
     * Posts position and duration, then schedules itself again 1000 ms later; clearing
     * mLoopRunnableEnabled ends the chain at its next run.
     */
    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("loopRunnable, mLoopRunnableEnabled: " + mLoopRunnableEnabled);
            if (mExoPlayer != null && mLoopRunnableEnabled) {
                UpdateEvent updateEvent = new UpdateEvent(mExoPlayer.getCurrentPosition(), mExoPlayer.getDuration());
                EventBus.getDefault().post(updateEvent);
                Timber.d("EventBus.getDefault().post(updateEvent);");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");

        mExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        // The last argument allows redirects between http and https.
        mDataSourceFactory = new DefaultDataSourceFactory(this, null,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "AudioPlayer"), null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true));
        // Each prepare starts playing as soon as the player is ready, unless focus handling turns
        // it off.
        mExoPlayer.setPlayWhenReady(true);
        mExoPlayer.addListener(mPlayerEventListener);
        mExoPlayer.addMetadataOutput(new MetadataOutputListener());
        mExoPlayer.addAudioListener(new AudioListenerListener());

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Every TrackState from TrackManager goes to handleTrackUpdate; errors and completion are
        // ignored.
        DisposableObserver<TrackState> trackStateObserver = new DisposableObserver<TrackState>() {
            @Override
            public void onNext(TrackState trackState) {
                handleTrackUpdate(trackState);
            }
            @Override
            public void onError(Throwable e) { }
            @Override
            public void onComplete() { }
        };
        mDisposables.add(trackStateObserver);
        TrackManager.getInstance().subscribeToTrackState(trackStateObserver);

        mDisposables.add(DataManager.getInstance().subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
        @Override
            public void onNext(List<TrackData> trackDataList) {
                if (trackDataList != null && !trackDataList.isEmpty()) {
                    // on radio meta updates, update player notification cover and title
                    if (mCurrentTrackState == null || !mCurrentTrackState.isPodcast()) {
                        mCurrentTrackData = trackDataList.get(0);
                        if (mPlayerNotifManager != null) {
                            mPlayerNotifManager.invalidate();
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable e) { }
            @Override
            public void onComplete() { }
        }));

        mPlayerNotifManager = PlayerNotificationManager.createWithNotificationChannel(this, PLAYER_CHANNEL_ID, R.string.player_channel_name,
                PLAYBACK_NOTIF_ID, new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return getTrackTitle();
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return getTrackDesc();
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        Intent launchIntent = new Intent(getBaseContext(), MainActivity.class);
                        return PendingIntent.getActivity(getBaseContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {
                        String trackThumbnail = getTrackThumbnail();
                        if (!TextUtils.isEmpty(trackThumbnail)) {
                            Picasso.get()
                                    .load(trackThumbnail)
                                    .into(new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            callback.onBitmap(bitmap);
                                        }

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                            callback.onBitmap(null);
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            callback.onBitmap(null);
                                        }
                                    });
                        }

                        return BitmapFactory.decodeResource(getResources(), RadioStationHelper.getInstance().getDefaultCover());
                    }
                }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Each posted notification brings the service into the foreground with it.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Dismissing the notification reports Idle for the current content and stops the
                // service, which then runs onDestroy.
                firePlayingStateUpdate(TrackState.Update.Idle);
                stopSelf();
            }
        });
        mPlayerNotifManager.setSmallIcon(R.drawable.ic_notification);

        mPlayerNotifManager.setPlayer(mExoPlayer);
    }

    private void toggleProgressUpdate (boolean enable) {
        Timber.d("toggleProgressUpdate, run: " + enable + ", mLoopRunnableEnabled: " + mLoopRunnableEnabled);
        // Enabling while already enabled returns at once, so two enable calls still leave a single
        // one-second loop.
        if (enable && mLoopRunnableEnabled) {
            return;
        }
        if (!enable) {
            // Removing pending callbacks and clearing the flag together end the loop even if a run
            // was already queued.
            handler.removeCallbacks(loopRunnable);
            mLoopRunnableEnabled = false;
        } else {
            mLoopRunnableEnabled = true;
            handler.postDelayed(loopRunnable, 1000);
        }
    }

    private void handleTrackUpdate(TrackState newTrackState) {
        Timber.d("handleTrackUpdate, newTrackState: " + newTrackState.toString());

        // Kept to compare URIs on Play and to restore it after a SeekTo.
        TrackState oldTrackState = mCurrentTrackState;

        mCurrentTrackState = newTrackState;
        final TrackState.Action action = newTrackState.mAction;
        switch (action) {
            case Play:
                // Set before asking for focus, so configurePlayerState starts playback as soon as
                // focus allows.
                mPlayOnFocusGain = true;
                int playbackState = mExoPlayer.getPlaybackState();
                switch (playbackState) {
                    // An idle player is always prepared. That covers the first start and any
                    // restart after a stop or an error.
                    case Player.STATE_IDLE:
                        Timber.d("TrackUri: " + newTrackState.mTrackUri);
                        // this is the case for initial start as well as for restart cases, but only if state is idle
                        mExoPlayer.prepare(newTrackState.getAsMediaSource(mDataSourceFactory));
                        break;
                    case Player.STATE_ENDED:
                    case Player.STATE_READY:
                    case Player.STATE_BUFFERING:
                        // A different URI, or an ended one, is prepared afresh, while the same URI
                        // only sets playWhenReady.
                        boolean isNewUri = !newTrackState.isSameUri(oldTrackState);
                        if (isNewUri || playbackState == Player.STATE_ENDED) {
                            mExoPlayer.prepare(newTrackState.getAsMediaSource(mDataSourceFactory));
                        } else {
                            mExoPlayer.setPlayWhenReady(true);
                        }
                        break;
                    default:
                        Timber.d("playbackState: " + playbackState);
                }
                // Example: focus granted gives AUDIO_FOCUSED, full volume and play, and clears the
                // flag; refused leaves the player paused with the flag still set, so a later
                // AUDIOFOCUS_GAIN starts it.
                tryToGetAudioFocus();
                configurePlayerState();
                break;
            case Pause:
                // Pause keeps audio focus; only Stop gives it up.
                mExoPlayer.setPlayWhenReady(false);
                break;
            case Resume:
                mExoPlayer.setPlayWhenReady(true);
                break;
            case Stop:
                mExoPlayer.setPlayWhenReady(false);
                giveUpAudioFocus();
                mPlayOnFocusGain = false;
                // Stopping leads to onDestroy, which reports Idle and releases the player.
                stopSelf();
                break;
            case SeekTo:
                if (mExoPlayer != null) {
                    mExoPlayer.seekTo(newTrackState.seekToMillis);
                }
                // A seek starts no new track, and its request has no content type, so the state
                // before it stays current for the updates and the notification that follow.
                if (oldTrackState != null) {
                    mCurrentTrackState = oldTrackState;
                }
                break;
        }
    }

    private void firePlayingStateUpdate (TrackState.Update update) {
        Timber.d("firePlayingStateUpdate");
        // Nothing is reported before the first request, since the content type comes from the
        // current state.
        if (mCurrentTrackState == null) {
            return;
        }
        // The update carries the current content type, name, description and thumbnail, so
        // listeners keep showing the same track.
        TrackState state = new TrackState(update, mCurrentTrackState.mContentType).
                setTrackDetails(mCurrentTrackState.getTrackName(), mCurrentTrackState.mTrackDescription, mCurrentTrackState.getTrackThumbnail());
        TrackManager.getInstance().requestTrackChange(state);
    }

    private void tryToGetAudioFocus() {
        Timber.d("tryToGetAudioFocus");
        // The granted result alone decides the state; any other result counts as no focus.
        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCurrentAudioFocusState = AUDIO_FOCUSED;
        } else {
            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    private void giveUpAudioFocus() {
        Timber.d("giveUpAudioFocus");
        // The state changes only when giving up focus is granted.
        if (mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    private void configurePlayerState() {
        Timber.d("configurePlayerState. mCurrentAudioFocusState=" + mCurrentAudioFocusState);
        // Reads both the focus state and mPlayOnFocusGain, so focus callbacks and Play requests
        // share this one decision.
        if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            // We have no focus and canDuck is false, so we have to stop playback.
            if (mExoPlayer != null) {
                mExoPlayer.setPlayWhenReady(false);
            }
        } else {
            if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_CAN_DUCK) {
                mExoPlayer.setVolume(VOLUME_DUCK);
            } else {
                mExoPlayer.setVolume(VOLUME_NORMAL);
            }

            if (mPlayOnFocusGain) {
                mExoPlayer.setPlayWhenReady(true);
                mPlayOnFocusGain = false;
            }
        }
    }

    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Timber.d("onAudioFocusChange. focusChange=" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    mCurrentAudioFocusState = AUDIO_FOCUSED;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                    // Remembers whether playback was on, so a later gain resumes it.
                    mPlayOnFocusGain = mExoPlayer != null && mExoPlayer.getPlayWhenReady();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mCurrentAudioFocusState = AUDIO_NO_FOCUS_CAN_DUCK;
                    break;
            }
            // Every focus change is applied right away through configurePlayerState.
            if (mExoPlayer != null) {
                configurePlayerState();
            }
        }
    };

    private String getTrackTitle() {
        // Podcasts take their text from TrackManager's current state; radio uses the latest
        // metadata, or an empty string before any arrives.
        return mCurrentTrackState.isPodcast() ? TrackManager.getInstance().getCurrent().getTrackName() : mCurrentTrackData == null ? "" : mCurrentTrackData.getTitle();
    }

    private String getTrackDesc() {
        return mCurrentTrackState.isPodcast() ? TrackManager.getInstance().getCurrent().getTrackDescription() : mCurrentTrackData == null ? "" : mCurrentTrackData.getArtist();
    }

    private String getTrackThumbnail() {
        return mCurrentTrackState.isPodcast() ? TrackManager.getInstance().getCurrent().getTrackThumbnail() : mCurrentTrackData == null ? "" : mCurrentTrackData.getThumbnailUrl();
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Detaches the notification from the player before release; the Idle update goes out while
        // mCurrentTrackState is still set.
        mPlayerNotifManager.setPlayer(null);
        toggleProgressUpdate(false);
        firePlayingStateUpdate(TrackState.Update.Idle);
        // Stop gives focus up already; an error or a cancelled notification ends the service here.
        giveUpAudioFocus();
        mExoPlayer.release();
        mExoPlayer = null;
        mDisposables.dispose();
        super.onDestroy();
    }

    private Player.EventListener mPlayerEventListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // With playWhenReady on, each player state maps to a TrackState update and starts or
            // stops the progress loop.
            if (playWhenReady) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        firePlayingStateUpdate(TrackState.Update.Buffering);
                        break;
                    case Player.STATE_ENDED:
                        firePlayingStateUpdate(TrackState.Update.Idle);
                        toggleProgressUpdate(false);
                        // On end, position 0 is posted with the duration so progress views go back
                        // to the start.
                        EventBus.getDefault().post(new UpdateEvent(0, mExoPlayer.getDuration()));
                        break;
                    case Player.STATE_READY:
                        firePlayingStateUpdate(TrackState.Update.Playing);
                        toggleProgressUpdate(true);
                        break;
                    default:
                        firePlayingStateUpdate(TrackState.Update.Idle);
                        toggleProgressUpdate(false);
                        break;
                }
            } else {
                // With playWhenReady off, only a last request of Pause reports Paused; e.g. after
                // Play and a transient focus loss the action is still Play, so Idle is reported.
                switch (mCurrentTrackState.mAction) {
                    case Pause:
                        firePlayingStateUpdate(TrackState.Update.Paused);
                        break;
                    default:
                        firePlayingStateUpdate(TrackState.Update.Idle);
                        break;
                }
                toggleProgressUpdate(false);
            }

            Timber.v("playbackState: " + getStateString(playbackState));
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {

            Timber.e(e);
            // The error is posted on EventBus and the service stops itself, so onDestroy reports
            // Idle and releases the player.
            EventBus.getDefault().post(new PlayerError(e));

            PlayerService.this.stopSelf();
        }
    };

    private class MetadataOutputListener implements MetadataOutput {

        @Override
        public void onMetadata(Metadata metadata) {
            // Metadata is only logged.
            Timber.v("onMetadata");
        }
    }

    private class AudioListenerListener implements AudioListener {

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
            Timber.v("onAudioSessionId, audioSessionId: " + audioSessionId);
        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            Timber.v("onAudioAttributesChanged");
        }
    }

    private static String getStateString(final int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "Buffering";
            case Player.STATE_ENDED:
                return "Ended";
            case Player.STATE_IDLE:
                return "Idle";
            case Player.STATE_READY:
                return "Ready";
            default:
                return "unknown";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

}
