/*
 * Robolectric tests of the sleep timer and the station selector. One sleep-timer test lets a
 * 3-second timer stop the playing radio and reset its button. The other starts the timer twice
 * through SleepTimerHelper, cancels it and checks that the radio still plays. The station test
 * first checks that a destroyed MainActivity leaves no observers on RadioStationHelper's station
 * subject. It then switches between both stations and checks that each stream is requested, that
 * the title and saved selection follow, and that the last choice holds after the singletons are
 * reset.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.ui.fragments.RadioStationSelectorFragment;
import com.sytetor.core.ui.fragments.SleepTimerFragment;
import com.sytetor.core.utils.SharedPrefsHelper;
import com.sytetor.core.utils.SleepTimerHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.subjects.BehaviorSubject;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * True once any Playing update has been recorded since updates was last cleared.
     */
    private static boolean playing() {
        return AppTestSupport.updates.contains(TrackState.Update.Playing);
    }

    @Test
    public void aShortSleepTimerStopsThePlayingRadio() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("the radio to play", 60, ScreensTest::playing);

        // Loads the timer screen; its seconds picker is then set to 3, so the countdown ends well
        // inside the waits below.
        AppTestSupport.load(main, SleepTimerFragment.Companion.newInstance());
        ((NumberPicker) main.findViewById(R.id.sec_picker)).setValue(3);
        Button button = main.findViewById(R.id.start_cancel_sleep_timer_btn);
        button.performClick();
        // The label turning to CANCEL shows that the countdown has started.
        AppTestSupport.waitFor("the countdown", 5, () -> "CANCEL".contentEquals(button.getText()));

        // About three seconds later the timer must have stopped the stream, and the button must
        // then read START again.
        AppTestSupport.waitFor("the radio to stop", 30, () -> !TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent()));
        AppTestSupport.waitFor("the screen to reset", 5, () -> "START".contentEquals(button.getText()));
    }

    @Test
    public void aSleepTimerStartedAgainAndCancelledLeavesTheRadioPlaying() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("the radio to play", 60, ScreensTest::playing);

        // Started twice, as the timer screen starts it, then cancelled.
        for (int start = 0; start < 2; start++) {
            // A deadline one minute ahead cannot pass during the 2-second run below, so whether
            // playback survives depends only on the starts and the cancel.
            SleepTimerHelper.INSTANCE.setSleepTimeoutMillis(System.currentTimeMillis() + 60_000);
            SleepTimerHelper.INSTANCE.initSleepTimerRunnable();
        }
        // After cancel, 2 seconds of running must leave the stream playing: neither the cancel nor
        // either runnable may stop it.
        SleepTimerHelper.INSTANCE.cancel();
        AppTestSupport.runFor(2000);
        assertTrue(TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent()));
    }

    @Test
    public void switchingStationsPlaysEachStreamAndKeepsTheLastForTheNextStart() throws Exception {
        // Once its activity is gone, nothing of it, the drawer header included, follows the station.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.destroy();
        // Reads the private mRadioChangeObserver subject by reflection; with the only activity
        // destroyed, it must have no observers left.
        assertFalse(((BehaviorSubject<?>) AppTestSupport.get(RadioStationHelper.class, RadioStationHelper.getInstance(), "mRadioChangeObserver")).hasObservers());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.load(main, RadioStationSelectorFragment.newInstance());
        // Station 0 is current, so its selector button reads Playing and the other reads Play.
        assertEquals("Playing", ((TextView) main.findViewById(R.id.station1_selector_btn)).getText().toString());
        assertEquals("Play", ((TextView) main.findViewById(R.id.station2_selector_btn)).getText().toString());

        // Picking the second button must request stream 1, bring back the player fragment, change
        // the activity title and save the selection.
        main.findViewById(R.id.station2_selector_btn).performClick();
        AppTestSupport.waitFor("station 1 to play", 60, ScreensTest::playing);
        assertTrue(app.server.getRequests().contains("GET /stream/1"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RadioPlayerFragment);
        assertEquals("KJRN Two", main.getTitle().toString());
        // getInt's default of 0 would also mean the first station, so the 1 read here can only
        // have been written by the switch.
        assertEquals(1, SharedPrefsHelper.getInstance().getInt("STATION_SELECTION", 0));

        AppTestSupport.load(main, RadioStationSelectorFragment.newInstance());
        // Clearing updates makes the check below see only the updates caused by this switch.
        AppTestSupport.updates.clear();
        main.findViewById(R.id.station1_selector_btn).performClick();
        // Passes once stream 0 has been requested and some Playing comes after the first
        // Buffering; lastIndexOf finds that Playing even if other updates come in between.
        AppTestSupport.waitFor("station 0 to play again", 60, () -> app.server.getRequests().contains("GET /stream/0")
                && AppTestSupport.updates.indexOf(TrackState.Update.Buffering) != -1
                && AppTestSupport.updates.indexOf(TrackState.Update.Buffering) < AppTestSupport.updates.lastIndexOf(TrackState.Update.Playing));

        // After the reset, RadioStationHelper must come back with station 0 and a stream URL
        // ending in /0, so the last choice outlives the old singleton instances.
        AppTestSupport.resetSingletons();
        assertEquals(0, RadioStationHelper.getInstance().getStationId());
        assertTrue(RadioStationHelper.getInstance().getRadioStreamUrl().endsWith("/0"));
    }
}
