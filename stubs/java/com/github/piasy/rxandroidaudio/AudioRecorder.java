package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the RxAndroidAudio library, which no registry here serves: records with Android's
 * MediaRecorder into the given file. progress() is the whole seconds recorded so far.
 */
public final class AudioRecorder {

    private static AudioRecorder sInstance;
    private MediaRecorder mRecorder;
    private long mStartTime;
    private boolean mRecording;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File outputFile) {
        stopRecord();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(audioSource);
            mRecorder.setOutputFormat(outputFormat);
            mRecorder.setAudioEncoder(audioEncoder);
            mRecorder.setOutputFile(outputFile.getAbsolutePath());
            mRecorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            return false;
        }
    }

    public synchronized boolean startRecord() {
        if (mRecorder == null) {
            return false;
        }
        mRecorder.start();
        mStartTime = SystemClock.elapsedRealtime();
        mRecording = true;
        return true;
    }

    public synchronized int progress() {
        return mRecording ? (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000) : 0;
    }

    /**
     * Returns the seconds recorded, or -1 when nothing was recording.
     */
    public synchronized int stopRecord() {
        if (mRecorder == null) {
            return -1;
        }
        int length = progress();
        if (mRecording) {
            mRecorder.stop();
        }
        mRecorder.release();
        mRecorder = null;
        mRecording = false;
        return length;
    }
}
