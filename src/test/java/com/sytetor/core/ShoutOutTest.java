/*
 * Robolectric tests of the shout-out screen. They cover recording a clip, playing it back and
 * sending it with a name to the station server, playing the station's sample, stopping the
 * recorder when the screen is left, a ShoutOutButton without colour attributes, and sending with
 * nothing recorded. openShoutOut starts MainActivity, grants the record and storage permissions,
 * and opens the screen from the drawer. playsThrough clicks a play button and follows the shared
 * RxAudioPlayer from playing to released. Recordings go to shout-out.m4a in FileUtils' storage
 * folder, and the server's list of received shout-outs and its request log confirm what was sent.
 */
package com.sytetor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;

import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.views.ShoutOutButton;
import com.sytetor.core.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class ShoutOutTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private MainActivity openShoutOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted after setup but before the drawer opens the screen, so the screen finds both
        // permissions already granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.openDrawerItem(main, R.id.nav_shout_out);
        return main;
    }

    @Test
    public void aRecordingIsSentInWithItsName() throws Exception {
        MainActivity main = openShoutOut();
        Button record = main.findViewById(R.id.record_btn);
        // The label reads "Stop recording" while recording and "Record your voice" again once
        // stopped.
        record.performClick();
        assertEquals("Stop recording", record.getText().toString());
        // 1.5 seconds of recording should leave the file longer than BYTES_PER_SECOND bytes, which
        // is checked below.
        AppTestSupport.runFor(1500);
        record.performClick();
        assertEquals("Record your voice", record.getText().toString());
        // Drains the tasks that the stop posted to the main looper before playback begins.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        playsThrough(main, R.id.playback_btn);
        // Playback must not have ended with the toast that its error path shows.
        assertFalse("playbackShoutout, onError".equals(ShadowToast.getTextOfLatestToast()));

        // Send in opens a dialog, reached through ShadowDialog's latest dialog, with a name field
        // and its own button.
        main.findViewById(R.id.send_in_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.shoutout_name_edt)).setText("Dana");
        sheet.findViewById(R.id.shoutout_name_btn).performClick();

        // Exactly one shout-out must reach the server.
        AppTestSupport.waitFor("the upload", 20, () -> app.server.getShoutOuts().size() == 1);
        StationServer.ShoutOut received = app.server.getShoutOuts().get(0);
        assertEquals("Dana", received.name);
        assertEquals("shout-out.m4a", received.fileName);
        // The upload must carry the recorded file's bytes unchanged, and that file must hold more
        // than one second's worth of bytes.
        byte[] recorded = Files.readAllBytes(new File(FileUtils.getExternalFolderForStorage(), "shout-out.m4a").toPath());
        assertTrue(recorded.length > StationServer.BYTES_PER_SECOND);
        assertArrayEquals(recorded, received.audio);
        AppTestSupport.waitFor("the thanks", 10, () -> main.getString(R.string.thanks_for_sharing).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the button; the shared player plays and the button shows as enabled (its enabled text
     * colour), then shows as disabled once the clip completes.
     */
    private static void playsThrough(MainActivity main, int buttonId) {
        Button button = main.findViewById(buttonId);
        button.performClick();
        // getMediaPlayer is checked for null first, because it has no player before play runs and
        // none again once the clip has ended.
        AppTestSupport.waitFor("the player to play", 20, () -> RxAudioPlayer.getInstance().getMediaPlayer() != null
                && RxAudioPlayer.getInstance().getMediaPlayer().isPlaying() && button.getCurrentTextColor() == Color.WHITE);
        AppTestSupport.waitFor("the end of the clip", 20, () -> button.getCurrentTextColor() != Color.WHITE);
        // On completion the player has been released and cleared, so no MediaPlayer is left.
        assertNull(RxAudioPlayer.getInstance().getMediaPlayer());
    }

    @Test
    public void theStationsSamplePlaysThrough() {
        MainActivity main = openShoutOut();
        playsThrough(main, R.id.listen_to_sample_btn);
        // The sample is streamed from the server's demo clip.
        assertTrue(app.server.getRequests().contains("GET /audio/demo.wav"));
    }

    @Test
    public void leavingTheScreenWhileRecordingStopsTheRecording() {
        MainActivity main = openShoutOut();
        main.findViewById(R.id.record_btn).performClick();
        AppTestSupport.runFor(1500);

        // Opening another drawer item leaves the shout-out screen in the middle of a recording.
        AppTestSupport.openDrawerItem(main, R.id.nav_radio_player);
        // The recorder was stopped, so what it heard is in the file.
        File recorded = new File(FileUtils.getExternalFolderForStorage(), "shout-out.m4a");
        assertTrue(recorded.length() > StationServer.BYTES_PER_SECOND);
    }

    @Test
    public void aButtonWithoutItsColoursKeepsItsLookWhenEnabled() {
        // A button built from a context alone has no colour attributes; enabling it must keep its
        // text colour and leave its background without a colour filter.
        ShoutOutButton button = new ShoutOutButton(RuntimeEnvironment.getApplication());
        int textColour = button.getCurrentTextColor();
        button.setEnabled(true);
        assertEquals(textColour, button.getCurrentTextColor());
        assertNull(button.getBackground().getColorFilter());
    }

    @Test
    public void sendingWithNothingRecordedSaysSo() {
        MainActivity main = openShoutOut();
        // With nothing recorded, send in must show a toast and upload nothing to the server.
        main.findViewById(R.id.send_in_btn).performClick();
        assertEquals("No shout out found to send in.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.getShoutOuts().isEmpty());
    }
}
