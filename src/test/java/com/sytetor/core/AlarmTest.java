/*
 * Drives the alarm screen of a Robolectric MainActivity. Setting a time schedules an AlarmManager
 * alarm and stores it in shared preferences. Firing that alarm starts the radio and clears the
 * stored setting, and a second press of the button cancels the alarm. Another test checks that the
 * clock shows 12 PM just after noon. AppTestSupport gives each test fresh singletons and a running
 * StationServer.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.utils.CrashlyticsState;
import com.sytetor.core.utils.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private MainActivity main;
    private ShadowAlarmManager alarms;

    /**
     * Sets main and alarms for the calling test, so any test that reads alarms must call this
     * first. The final idle runs the work the click posted to the main looper before the caller
     * checks results.
     */
    private Button setAlarmAt(int hour, int minute) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        AppTestSupport.openDrawerItem(main, R.id.nav_alarm);
        TimePicker picker = main.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        Button button = main.findViewById(R.id.btnSet);
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return button;
    }

    @Test
    public void theAlarmGoingOffPlaysTheRadioAndClearsTheSetting() throws Exception {
        Button button = setAlarmAt(6, 30);
        assertEquals("Cancel Alarm", button.getText().toString());
        assertTrue(SharedPrefsHelper.getInstance().getBoolean("ALARM_SET"));
        assertEquals(6, SharedPrefsHelper.getInstance().getInt("HOUR", -1));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        // The trigger must lie ahead of now, so a time that has already passed today has to land
        // on a later day.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        // Fires the PendingIntent as AlarmManager would at the trigger time; the clock is never
        // moved to that time.
        alarm.operation.send();
        // Waits up to 60 seconds of real time on the playback updates that AppTestSupport records,
        // while services and the main looper run.
        AppTestSupport.waitFor("the radio to play", 60, () -> AppTestSupport.updates.contains(TrackState.Update.Playing));
        assertFalse(SharedPrefsHelper.getInstance().getBoolean("ALARM_SET"));
        assertEquals(CrashlyticsState.AlarmState.Triggered, CrashlyticsState.INSTANCE.getAlarmState());
    }

    @Test
    public void theClockShowsTwelveForTheHourAfterNoon() {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is now about half past twelve.
        long minutesOfDay = System.currentTimeMillis() / 60_000 % 1440;
        // The minutes to add to UTC to reach 12:30 (750 minutes), folded into -719..720. At 20:00
        // UTC, minutesOfDay is 1200 and floorMod(-450, 1440) is 990; that is above 720, so the
        // offset is -450 and the zone is GMT-07:30.
        long offset = Math.floorMod(12 * 60 + 30 - minutesOfDay, 1440);
        offset = offset > 720 ? offset - 1440 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestSupport.openDrawerItem(main, R.id.nav_alarm);
            TextView h1 = main.findViewById(R.id.tvCurH1);
            TextView h2 = main.findViewById(R.id.tvCurH2);
            assertEquals("12", h1.getText().toString() + h2.getText());
            assertEquals("PM", ((TextView) main.findViewById(R.id.tvCurAmPm)).getText().toString());
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even on failure to
            // keep later tests on the real zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cancelRemovesTheAlarm() {
        Button button = setAlarmAt(7, 0);
        // The same button toggles, so a second click cancels the alarm just set.
        button.performClick();
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals("Set Alarm", button.getText().toString());
        assertFalse(SharedPrefsHelper.getInstance().getBoolean("ALARM_SET"));
    }

    @Test
    public void crashStateReportsTheAlarmAndThePlayingRadio() {
        setAlarmAt(8, 15);
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
        String state = CrashlyticsState.INSTANCE.getState();
        // The state string doubles as the failure message, so a failing check shows the whole
        // report.
        assertTrue(state, state.contains("AlarmState: Set"));
        assertTrue(state, state.contains("PlayingState: RadioStream"));
        assertTrue(state, state.contains("AndroidAutoState: InActive"));
        assertTrue(state, state.contains("ChromeCastState: InActive"));
    }
}
