package com.sytetor.core;

import static org.junit.Assert.assertEquals;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private static boolean playing() {
        return AppTestSupport.updates.contains(TrackState.Update.Playing);
    }

    @Test
    public void aShortSleepTimerStopsThePlayingRadio() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playing_state_btn).performClick();
        AppTestSupport.waitFor("the radio to play", 60, ScreensTest::playing);

        AppTestSupport.load(main, SleepTimerFragment.Companion.newInstance());
        ((NumberPicker) main.findViewById(R.id.sec_picker)).setValue(3);
        Button button = main.findViewById(R.id.start_cancel_sleep_timer_btn);
        button.performClick();
        AppTestSupport.waitFor("the countdown", 5, () -> "CANCEL".contentEquals(button.getText()));

        AppTestSupport.waitFor("the radio to stop", 30, () -> !TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent()));
        AppTestSupport.waitFor("the screen to reset", 5, () -> "START".contentEquals(button.getText()));
    }

    @Test
    public void switchingStationsPlaysEachStreamAndKeepsTheLastForTheNextStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.load(main, RadioStationSelectorFragment.newInstance());
        assertEquals("Playing", ((TextView) main.findViewById(R.id.station1_selector_btn)).getText().toString());
        assertEquals("Play", ((TextView) main.findViewById(R.id.station2_selector_btn)).getText().toString());

        main.findViewById(R.id.station2_selector_btn).performClick();
        AppTestSupport.waitFor("station 1 to play", 60, ScreensTest::playing);
        assertTrue(app.server.getRequests().contains("GET /stream/1"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RadioPlayerFragment);
        assertEquals("KJRN Two", main.getTitle().toString());
        assertEquals(1, SharedPrefsHelper.getInstance().getInt("STATION_SELECTION", 0));

        AppTestSupport.load(main, RadioStationSelectorFragment.newInstance());
        AppTestSupport.updates.clear();
        main.findViewById(R.id.station1_selector_btn).performClick();
        AppTestSupport.waitFor("station 0 to play again", 60, () -> app.server.getRequests().contains("GET /stream/0")
                && AppTestSupport.updates.indexOf(TrackState.Update.Buffering) != -1
                && AppTestSupport.updates.indexOf(TrackState.Update.Buffering) < AppTestSupport.updates.lastIndexOf(TrackState.Update.Playing));

        AppTestSupport.resetSingletons();
        assertEquals(0, RadioStationHelper.getInstance().getStationId());
        assertTrue(RadioStationHelper.getInstance().getRadioStreamUrl().endsWith("/0"));
    }
}
