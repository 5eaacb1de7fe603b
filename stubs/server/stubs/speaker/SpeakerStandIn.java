package stubs.speaker;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the device's audio output (its speaker). Robolectric's AudioTrack takes every byte
 * at once; this one plays as a speaker does: its playback head moves on with real time at the
 * track's sample rate while it plays, and a write takes only what fits in the track's buffer.
 * Used as a Robolectric shadow of AudioTrack; {@link Player} is the one for MediaPlayer.
 */
@Implements(AudioTrack.class)
public class SpeakerStandIn extends ShadowAudioTrack {
    @RealObject
    private AudioTrack mTrack;
    private long mFramesWritten;
    private long mFramesPlayed;
    private boolean mPlaying;
    private long mPlayedUntilNanos;

    /** Moves the playback head on to now; it stops at the end of what was written. */
    private void advance() {
        long now = System.nanoTime();
        if (mPlaying) {
            long frames = (now - mPlayedUntilNanos) * mTrack.getSampleRate() / 1_000_000_000L;
            if (mFramesPlayed + frames >= mFramesWritten) {
                mFramesPlayed = mFramesWritten;
                mPlayedUntilNanos = now;
            } else {
                mFramesPlayed += frames;
                mPlayedUntilNanos += frames * 1_000_000_000L / mTrack.getSampleRate();
            }
        } else {
            mPlayedUntilNanos = now;
        }
    }

    private int frameSize() {
        return AudioFormat.getBytesPerSample(mTrack.getAudioFormat()) * mTrack.getChannelCount();
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer audioData, int position, int sizeInBytes, int format, boolean isBlocking) {
        advance();
        int free = (int) (mTrack.getBufferSizeInFrames() - (mFramesWritten - mFramesPlayed)) * frameSize();
        int taken = super.native_write_native_bytes(audioData, position, Math.min(sizeInBytes, free), format, isBlocking);
        if (taken > 0) {
            mFramesWritten += taken / frameSize();
        }
        return taken;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        advance();
        return (int) mFramesPlayed;
    }

    @Implementation
    @Override
    protected void play() {
        advance();
        mPlaying = true;
        super.play();
    }

    @Implementation
    protected void native_pause() {
        advance();
        mPlaying = false;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        mFramesWritten = 0;
        mFramesPlayed = 0;
    }

    /**
     * MediaPlayer on the speaker: setDataSource reads the start of the source (a URL over HTTP, a
     * file or a raw resource) and takes its length from the WAV header; Robolectric's MediaPlayer
     * then prepares, plays for that long and completes.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                addMediaInfo(DataSource.toDataSource(path), lengthOf(in));
            }
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            // Not closed: the descriptor stays the caller's.
            FileInputStream in = new FileInputStream(fd);
            in.getChannel().position(offset);
            addMediaInfo(DataSource.toDataSource(fd, offset, length), lengthOf(in));
            super.setDataSource(fd, offset, length);
        }

        private static MediaInfo lengthOf(InputStream in) throws IOException {
            ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
            if (header.limit() < 44 || header.getInt(0) != 0x46464952 /* RIFF */) {
                throw new IOException("Not a WAV file");
            }
            long dataBytes = header.getInt(40) & 0xFFFFFFFFL;
            return new MediaInfo((int) (dataBytes * 1000 / header.getInt(28)), 0);
        }
    }
}
