package stubs.microphone;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import stubs.station.StationServer;

/**
 * Stand-in for the device's microphone and encoder: Robolectric's MediaRecorder writes nothing,
 * so when a recording stops this writes what was "heard" for as long as it ran (a tone) to the
 * file the recorder was given. Used as a Robolectric shadow of MediaRecorder.
 */
@Implements(MediaRecorder.class)
public class MicrophoneStandIn extends ShadowMediaRecorder {
    private long mStartedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        mStartedAt = SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long millis = SystemClock.elapsedRealtime() - mStartedAt;
        byte[] sound = StationServer.tone(440, 0, (int) (millis * StationServer.BYTES_PER_SECOND / 1000) & ~1);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(StationServer.wavHeader(sound.length));
            out.write(sound);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
