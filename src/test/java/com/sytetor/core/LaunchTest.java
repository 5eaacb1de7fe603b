/*
 * Follows a start from the launcher intent. SplashActivity must start MainActivity and finish
 * itself. MainActivity, built from that same intent, must open with RadioPlayerFragment in its
 * container and the station name as the action bar title.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.activities.SplashActivity;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void splashEndsOnMainActivityWithTheRadioPlayer() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Building the splash from the launcher intent gives it the same action and categories a
        // tap on the app icon would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Peeking leaves the intent in the queue, so getNextStartedActivity still returns it
        // afterwards.
        AppTestSupport.waitFor("MainActivity to be started", 30, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the intent the splash started keeps any extras the splash put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof RadioPlayerFragment);
        assertEquals("KJRN Live", main.getSupportActionBar().getTitle().toString());
    }
}
