package com.sytetor.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.network.APIController;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.utils.PreRollHelper;
import com.sytetor.core.utils.SharedPrefsHelper;

import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.CompositeDisposable;
import stubs.station.StationServer;

/**
 * Runs the station stand-in around each test and gives each test a fresh app: the app's
 * singletons outlive a Robolectric test, so they are dropped between tests.
 */
public class AppTestSupport extends ExternalResource {
    public StationServer server;

    @Override
    protected void before() throws Throwable {
        resetSingletons();
        // Android creates the manifest's content providers at start; Robolectric leaves that to
        // the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new StationServer().start();
    }

    @Override
    protected void after() {
        try {
            server.stop();
            resetSingletons();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void resetSingletons() throws Exception {
        Object dataManager = get(DataManager.class, "mInstance");
        if (dataManager != null) {
            ((CompositeDisposable) get(DataManager.class, dataManager, "mDisposables")).clear();
        }
        set(DataManager.class, "mInstance", null);
        set(TrackManager.class, "sInstance", null);
        set(RadioStationHelper.class, "radioStationHelperInstance", null);
        set(APIController.class, "mInstance", null);
        set(ChromeCastPlayer.class, "instance", null);
        set(ChromeCastManager.class, "sInstance", null);
        set(SharedPrefsHelper.class, "instance", null);
        set(SyteTorApp.class, "sAppDatabase", null);
        PreRollHelper.INSTANCE.setHasPreRollExecuted(false);
    }

    private static Object get(Class<?> c, String name) throws Exception {
        return get(c, null, name);
    }

    private static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Lets the app's clock and main looper run, in steps of 100 ms, while its network and player
     * threads work in real time, until the condition holds; fails after the given seconds.
     */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
