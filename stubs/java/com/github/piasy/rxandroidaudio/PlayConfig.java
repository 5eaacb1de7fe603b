package com.github.piasy.rxandroidaudio;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the RxAndroidAudio library, which no registry here serves: what to play (a file,
 * a raw resource or a URL) and whether to loop.
 */
public class PlayConfig {
    final File mAudioFile;
    final Context mContext;
    final int mAudioResource;
    final String mUrl;
    final boolean mLooping;

    private PlayConfig(Builder builder) {
        mAudioFile = builder.mAudioFile;
        mContext = builder.mContext;
        mAudioResource = builder.mAudioResource;
        mUrl = builder.mUrl;
        mLooping = builder.mLooping;
    }

    public static Builder file(File file) {
        Builder builder = new Builder();
        builder.mAudioFile = file;
        return builder;
    }

    public static Builder res(Context context, int audioResource) {
        Builder builder = new Builder();
        builder.mContext = context;
        builder.mAudioResource = audioResource;
        return builder;
    }

    public static Builder url(String url) {
        Builder builder = new Builder();
        builder.mUrl = url;
        return builder;
    }

    public static class Builder {
        private File mAudioFile;
        private Context mContext;
        private int mAudioResource;
        private String mUrl;
        private boolean mLooping;

        public Builder looping(boolean looping) {
            mLooping = looping;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
