/*
 * Checks that playback passes between the local PlayerService and a Cast receiver and back. The
 * session events come from ReceiverStandIn, which calls the session manager listener that
 * ChromeCastManager exposes. The first test follows the live station: it plays locally, and
 * starting the session loads the stream on the receiver and stops the local service. The same play
 * button then pauses the receiver, and ending the session brings local play back. The second test
 * follows a podcast episode: the mini player's seek bar is disabled while casting and restored
 * afterwards, and destroying the activity leaves the cast player's state subject with no
 * observers.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.PlayerService;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.PodcastListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.subjects.BehaviorSubject;

import stubs.cast.ReceiverStandIn;
import stubs.station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aSessionTakesTheStationFromTheLocalPlayerAndGivesItBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click starts local playback, and waiting for a Playing update makes sure the local
        // player runs before the session begins.
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("local play", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));

        ReceiverStandIn receiver = new ReceiverStandIn();
        receiver.start(ChromeCastManager.getInstance().getSessionManagerListener());
        // The first item the receiver was asked to load carries the live stream URL and the
        // station title.
        MediaInfo media = receiver.loaded.get(0);
        assertEquals(StationServer.BASE + "/stream/0", media.getContentId());
        assertEquals("KJRN Live", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // Starting the session must shut PlayerService down; running() returns null once no such
        // service is running.
        AppTestSupport.waitFor("the local player to stop", 30, () -> AppTestSupport.running(PlayerService.class.getName()) == null);

        // The same button now acts on the receiver: the receiver pauses, and PlayerService is not
        // started again.
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("the receiver to pause", 10, () -> receiver.playerState() == MediaStatus.PLAYER_STATE_PAUSED);
        assertNull(AppTestSupport.running(PlayerService.class.getName()));

        // Earlier Playing updates are cleared so the next wait passes only on playback that
        // resumes after the session ends.
        AppTestSupport.updates.clear();
        receiver.end(ChromeCastManager.getInstance().getSessionManagerListener());
        AppTestSupport.waitFor("local play again", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));
    }

    @Test
    public void aCastPodcastGivesTheMiniPlayerItsSeekBarBackWhenTheSessionEnds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppTestSupport.load(main, PodcastListFragment.newInstance(StationServer.BASE + "/podcast.xml"));
        RecyclerView list = main.findViewById(R.id.podcast_list_rcv);
        AppTestSupport.waitFor("the episodes", 20, () -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        AppTestSupport.waitFor("local play", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));
        SeekBar bar = main.findViewById(R.id.track_prg_bar);
        View progress = main.findViewById(R.id.progress_tv);

        ReceiverStandIn receiver = new ReceiverStandIn();
        receiver.start(ChromeCastManager.getInstance().getSessionManagerListener());
        assertEquals(StationServer.BASE + "/audio/episode1.wav", receiver.loaded.get(0).getContentId());
        // While casting, the seek bar is disabled and the progress text is INVISIBLE, hidden but
        // still taking its space, not GONE.
        AppTestSupport.waitFor("casting to take the seek bar", 10, () -> !bar.isEnabled() && progress.getVisibility() == View.INVISIBLE);

        receiver.end(ChromeCastManager.getInstance().getSessionManagerListener());
        AppTestSupport.waitFor("the seek bar back", 30, () -> bar.isEnabled() && progress.getVisibility() == View.VISIBLE);

        // Once the screen is gone, nothing of it follows the cast player any more.
        controller.destroy();
        // The private subject is read by reflection; hasObservers() false shows that no
        // subscription made by the destroyed screen still follows the cast player.
        assertFalse(((BehaviorSubject<?>) AppTestSupport.get(ChromeCastPlayer.class, ChromeCastPlayer.getInstance(), "mChromeCastPlayerState")).hasObservers());
    }
}
