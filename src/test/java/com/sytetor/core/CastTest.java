package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.PlayerService;
import com.sytetor.core.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cast.ReceiverStandIn;
import stubs.station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aSessionTakesTheStationFromTheLocalPlayerAndGivesItBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("local play", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));

        ReceiverStandIn receiver = new ReceiverStandIn();
        receiver.start(ChromeCastManager.getInstance().getSessionManagerListener());
        MediaInfo media = receiver.loaded.get(0);
        assertEquals(StationServer.BASE + "/stream/0", media.getContentId());
        assertEquals("KJRN Live", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        AppTestSupport.waitFor("the local player to stop", 30, () -> AppTestSupport.running(PlayerService.class.getName()) == null);

        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("the receiver to pause", 10, () -> receiver.playerState() == MediaStatus.PLAYER_STATE_PAUSED);
        assertNull(AppTestSupport.running(PlayerService.class.getName()));

        AppTestSupport.updates.clear();
        receiver.end(ChromeCastManager.getInstance().getSessionManagerListener());
        AppTestSupport.waitFor("local play again", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));
    }
}
