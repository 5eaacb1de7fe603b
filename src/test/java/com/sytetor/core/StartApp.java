/*
 * Builds the splash from the package's launch intent and waits until the splash asks for its next
 * activity. It then builds MainActivity from that same intent, so the start follows the path
 * Android would take. NATIVE graphics mode makes drawing produce real pixels, and the qualifiers
 * fix the screen at 411 by 891 dp at xxhdpi. The system properties press and screen choose whether
 * play is pressed and where the PNG is written.
 */
package com.sytetor.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.activities.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): brings up the station stand-in, launches the app as Android
 * would, from its launcher activity through the splash to MainActivity, optionally presses the
 * play button (-Dpress=play), then writes the screen to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity declared in the app's manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppTestSupport.waitFor("the splash to open MainActivity", 60, () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The intent the splash started is consumed and passed on, so MainActivity receives any
        // extras the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        View screen = main.getWindow().getDecorView();
        // A non-empty album title shows that a current track has reached the screen.
        AppTestSupport.waitFor("the current track", 30, () -> !((TextView) screen.findViewById(R.id.tvAlbumTitle)).getText().toString().isEmpty());

        // Only -Dpress=play presses the button; any other value, or none, skips it.
        if ("play".equals(System.getProperty("press"))) {
            screen.findViewById(R.id.playing_state_btn).performClick();
            AppTestSupport.waitFor("the radio to play", 60, () -> com.sytetor.core.models.TrackState.isRadioStreamPlaying(
                    com.sytetor.core.services.TrackManager.getInstance().getCurrent()));
        }
        // Lets images arrive and the screen settle.
        AppTestSupport.runFor(3000);

        // Uses the decor view's laid-out size: if it fills the 411 by 891 dp screen, xxhdpi's 3 px
        // per dp gives 1233 by 2673 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screen property overrides the path, and the default path is relative to the working
        // directory.
        String file = System.getProperty("screen", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file + "; texts on it:");
        printTexts(screen);
    }

    /**
     * Prints the texts of visible views depth-first in child order; the early return means that an
     * invisible or gone view hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
