/*
 * Plays an optional pre-roll clip in a title-less dialog and then tells the host activity through
 * OnPreRollEventListener.preRollComplete. onViewCreated reads a video URL and an audio URL from
 * string resources, builds a source for each non-empty one and prepares the player with the video
 * if present, otherwise the audio. mPlayerEventListener drives the rest: it starts playback once
 * ready, switches from video to audio when the video ends or fails, and otherwise calls close.
 * mCurrentContentType records the phase and is shared by the setup and the listener. The host
 * activity must implement the listener; the player is released when the fragment is destroyed.
 */
package com.sytetor.core.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytetor.core.R;

import timber.log.Timber;

public class VideoDialogFragment extends BaseDialogFragment {
    private static final String TAG = VideoDialogFragment.class.getSimpleName();
    /**
     * None means no URL was configured, Video means the video source is playing and an audio
     * source may follow, and Audio means the current clip is the last one, so its end or failure
     * closes.
     */
    private enum ContentType {Video, Audio, None}

    public interface OnPreRollEventListener {
        void preRollComplete();
    }

    private PlayerView mExoPlayerView;
    private MediaSource mVideoSource;
    private MediaSource mAudioSource;
    private Animation mDisappearAnim;
    private SimpleExoPlayer mPlayer;
    private TrackSelector mTrackSelector;
    private OnPreRollEventListener mCallback;
    /**
     * Starts at None, is set once in onViewCreated, and afterwards moves only from Video to Audio,
     * at most once, in the listener.
     */
    private ContentType mCurrentContentType = ContentType.None;

    public VideoDialogFragment() {}

    public static VideoDialogFragment newInstance() {
        return new VideoDialogFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.VideoDialogStyle);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_dialog, container, false);
    }

    @Override protected void onFragmentStarted() {
        super.onFragmentStarted();
        try {
            // A host that does not implement the interface fails here with the activity named in
            // the message, rather than later when close is called.
            mCallback = (OnPreRollEventListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnPreRollEventListener");
        }
    }

    @Override protected void onFragmentDestroyed() {
        super.onFragmentDestroyed();
        // mPlayer stays null when neither URL is set, because onViewCreated returns before
        // building it.
        if (mPlayer != null) mPlayer.release();
    }

    /**
     * This does not dismiss the dialog itself. It only notifies the host. Before onFragmentStarted
     * has run, the host is taken from the activity; without one it does nothing.
     */
    private void close() {
        if (mCallback == null)
            mCallback = (OnPreRollEventListener) getActivity();
        if (mCallback != null)
            mCallback.preRollComplete();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window draws no background of its own, so only the inflated layout shows around the
        // player.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTrackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        // The HTTP factory uses the library's default connect and read timeouts, and its final
        // true lets redirects switch between HTTP and HTTPS.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), null,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "radioapp"), null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true));
        // Video takes precedence: with both URLs set, both sources are built and the phase is
        // Video; with only the audio URL, the phase becomes Audio below.
        if (!TextUtils.isEmpty(getString(R.string.preroll_video_url))) {
            mVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(getString(R.string.preroll_video_url)));
            mCurrentContentType = ContentType.Video;
        }
        if (!TextUtils.isEmpty(getString(R.string.preroll_audio_url))) {
            mAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(getString(R.string.preroll_audio_url)));
            if (mCurrentContentType == ContentType.None)
                mCurrentContentType = ContentType.Audio;
        }
        // With no URL at all, the host is told at once and no player is built, so the listener
        // below never runs.
        if (mCurrentContentType == ContentType.None) {
            close();
            return;
        }
        mExoPlayerView = view.findViewById(R.id.player_view);
        mPlayer = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(mTrackSelector).build();
        mPlayer.addListener(mPlayerEventListener);

        mExoPlayerView.setPlayer(mPlayer);
        if (mVideoSource != null) {
            // Preparing does not start playback; the listener sets playWhenReady when the player
            // reports STATE_READY.
            mPlayer.prepare(mVideoSource);
        } else if (mAudioSource != null) {
            mPlayer.prepare(mAudioSource);
        }

        mDisappearAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear);
        // When the disappear animation ends, the player view is hidden but keeps its place in the
        // layout.
        mDisappearAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                mExoPlayerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private Player.EventListener mPlayerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Timber.v("onPlayerStateChanged, playbackState: " + playbackState);
            // Each time a source becomes ready, playback is started; the view is made visible only
            // in the Video phase, so audio plays with the view left hidden.
            if (playbackState == Player.STATE_READY) {
                mPlayer.setPlayWhenReady(true);
                if (mCurrentContentType == ContentType.Video) {
                    mExoPlayerView.setVisibility(View.VISIBLE);
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                Timber.v("onPlayerStateChanged, STATE_BUFFERING");
            } else if (playbackState == Player.STATE_ENDED) {
                // Trace with both URLs set: the video ends in phase Video, so the phase becomes
                // Audio, the audio source is prepared and the view is removed; when the audio
                // ends, the phase is Audio and close runs. With only a video URL, its end closes
                // directly.
                if (mCurrentContentType == ContentType.Video
                        && mAudioSource != null) {
                    mCurrentContentType = ContentType.Audio;
                    mPlayer.prepare(mAudioSource);
                    mExoPlayerView.setVisibility(View.GONE);
                } else {
                    close();
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Timber.v("onPlayerError, error: " + error.getMessage());
            // A failure uses the same fallback as a normal end, so an error never leaves the host
            // waiting: a failed video falls back to audio when there is one, and any other failure
            // closes.
            if (mCurrentContentType == ContentType.Video
                    && mAudioSource != null) {
                mExoPlayerView.setVisibility(View.GONE);
                mPlayer.prepare(mAudioSource);
                mCurrentContentType = ContentType.Audio;
            } else {
                close();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

}
