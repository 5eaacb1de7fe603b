/*
 * Checks that a RotationAnimation that is turned on, turned off and then turned on again keeps
 * rotating its view. The stop is completed by draining the main looper. After the restart, the
 * first view's rotation must differ from its value at restart once 200 ms have passed and the
 * looper has been idled again.
 */
package com.sytetor.core;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sytetor.core.utils.RotationAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotationAnimationTest {
    @Test
    public void anAnimationStoppedAndStartedAgainTurnsAgain() throws Exception {
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        RotationAnimation animation = new RotationAnimation(second, first);
        animation.setAnimationEnabled(true);
        animation.setAnimationEnabled(false);
        // Idling here runs everything the stop posted, so the restart that follows starts from a
        // completed stop.
        shadowOf(Looper.getMainLooper()).idle();

        animation.setAnimationEnabled(true);
        float stopped = first.getRotation();
        // The sleep and the idle after it give the restarted animation time and a turn on the main
        // looper before the rotation is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(stopped, first.getRotation(), 0f);
        // Turned off again so that the animation does not keep running after the test.
        animation.setAnimationEnabled(false);
    }
}
