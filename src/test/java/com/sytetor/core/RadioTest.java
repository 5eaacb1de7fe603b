/*
 * Robolectric tests of radio playback through PlayerService. They cover starting and stopping from
 * the play button, the error dialog shown when the station server refuses streams, and switching
 * station while the first stream still buffers. The tests drive MainActivity's views and
 * RadioStationHelper. They then check the results through AppTestSupport.updates, which holds the
 * TrackState updates in the order they came, together with the running-service check, the player
 * notification, the system volume and the server's request log.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.PlayerService;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.StreamInActiveDialog;
import com.sytetor.core.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Takes the first posted notification that has a title in its extras as the player's
     * notification; returns null while none has one, so the wait below keeps polling instead of
     * failing.
     */
    private static Notification playerNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void playButtonPlaysTheStreamWithItsTrackInTheNotificationThenStops() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playing_state_btn).performClick();

        // Buffering must be recorded before the first Playing, which shows that the player
        // prepared the stream before it began to play.
        AppTestSupport.waitFor("ExoPlayer to play the stream", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));
        assertTrue(AppTestSupport.updates.indexOf(TrackState.Update.Buffering) < AppTestSupport.updates.indexOf(TrackState.Update.Playing));
        assertNotNull(AppTestSupport.running(PlayerService.class.getName()));
        // The notification must carry the track title as its title and the artist as its text, the
        // same track the album title view shows.
        AppTestSupport.waitFor("the track in the notification", 30, () -> playerNotification() != null
                && "Blue Moon".equals(String.valueOf(playerNotification().extras.getCharSequence(Notification.EXTRA_TITLE))));
        assertEquals("Big Star", String.valueOf(playerNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("Blue Moon", ((TextView) main.findViewById(R.id.tvAlbumTitle)).getText().toString());
        assertTrue(app.server.getRequests().contains("GET /stream/0"));

        // The bar's progress is used directly as the music stream volume: a progress of 3 gives a
        // volume of 3.
        SeekBar volume = main.findViewById(R.id.skbVolume);
        volume.setProgress(3);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A second click on the same button stops playback; the service ending and the current
        // track no longer being a playing stream both confirm it.
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("the player service to end", 30, () -> AppTestSupport.running(PlayerService.class.getName()) == null);
        assertTrue(!TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent()));
    }

    @Test
    public void aRefusedStreamShowsTheStreamUnavailableDialog() {
        // Set before the activity starts, so the first stream request is already refused.
        app.server.setRefuseStreams(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No dialog exists before the click, so the one waited for below can only come from the
        // refused stream.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("StreamInActiveDialog"));

        main.findViewById(R.id.playing_state_btn).performClick();

        AppTestSupport.waitFor("the stream unavailable dialog", 60,
                () -> main.getSupportFragmentManager().findFragmentByTag("StreamInActiveDialog") instanceof StreamInActiveDialog);
        // The service ends after the error and gives the audio focus back.
        AppTestSupport.waitFor("the player service to end", 30, () -> AppTestSupport.running(PlayerService.class.getName()) == null);
        // Robolectric records the listener passed to abandonAudioFocus, so a non-null value shows
        // the service called it.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void anotherStationPickedWhileTheStreamStillBuffersIsPlayed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playing_state_btn).performClick();
        // The service starts and prepares station 0; nothing has loaded yet, so it is buffering.
        AppTestSupport.runServices();
        // The newest update must still be Buffering, which makes the station switch below happen
        // before station 0 has begun to play.
        assertEquals(TrackState.Update.Buffering, AppTestSupport.updates.get(AppTestSupport.updates.size() - 1));

        // Switches to station 1 while station 0 is still preparing.
        RadioStationHelper.getInstance().switchRadioStation(1);
        // Station 1's now-playing reader asks for its stream once every 15 s; the player asks too.
        AppTestSupport.waitFor("the player to take station 1", 10, () -> Collections.frequency(app.server.getRequests(), "GET /stream/1") >= 2
                && AppTestSupport.updates.contains(TrackState.Update.Playing));
    }
}
