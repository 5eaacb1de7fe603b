package com.github.piasy.rxandroidaudio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import io.reactivex.Observable;

/**
 * Stand-in for the RxAndroidAudio library, which no registry here serves: plays a PlayConfig on
 * Android's MediaPlayer. play emits true once playback starts and completes when it ends.
 */
public final class RxAudioPlayer {

    private static RxAudioPlayer sInstance;
    private MediaPlayer mPlayer;

    private RxAudioPlayer() {
    }

    public static synchronized RxAudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new RxAudioPlayer();
        }
        return sInstance;
    }

    public Observable<Boolean> play(PlayConfig config) {
        return Observable.create(emitter -> {
            stopPlay();
            MediaPlayer player = new MediaPlayer();
            if (config.mAudioFile != null) {
                player.setDataSource(config.mAudioFile.getAbsolutePath());
            } else if (config.mUrl != null) {
                player.setDataSource(config.mUrl);
            } else {
                try (AssetFileDescriptor fd = config.mContext.getResources().openRawResourceFd(config.mAudioResource)) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            }
            player.setLooping(config.mLooping);
            player.setOnCompletionListener(mp -> {
                stopPlay();
                emitter.onComplete();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                stopPlay();
                emitter.tryOnError(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            });
            mPlayer = player;
            player.prepare();
            player.start();
            emitter.onNext(true);
        });
    }

    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public synchronized boolean stopPlay() {
        if (mPlayer == null) {
            return false;
        }
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        mPlayer.release();
        mPlayer = null;
        return true;
    }
}
