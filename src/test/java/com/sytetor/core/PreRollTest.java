/*
 * Checks that the splash screen plays the pre-roll clip fetched from the station server, marks it
 * as executed and then starts MainActivity, and that a second splash declines to play it again.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.activities.SplashActivity;
import com.sytetor.core.utils.PreRollHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreRollTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void thePreRollPlaysOnceAtTheSplashThenMainActivityOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setup alone has not set the flag; it is true only after the splash has started its next
        // activity.
        assertFalse(PreRollHelper.INSTANCE.getHasPreRollExecuted());

        AppTestSupport.waitFor("the pre-roll to end", 60, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(app.server.getRequests().contains("GET /audio/preroll.wav"));
        assertTrue(PreRollHelper.INSTANCE.getHasPreRollExecuted());
        // getNextStartedActivity consumes the recorded intent, unlike peekNextStartedActivity used
        // in the wait above.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // PreRollHelper.INSTANCE is one shared object, so the flag set during the first splash
        // makes attemptPreRoll return false here.
        assertFalse(again.attemptPreRoll(PreRollHelper.PreRollTrigger.Splash));
    }
}
