package com.sytetor.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.APIController;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.views.NavView;
import com.sytetor.core.utils.PreRollHelper;
import com.sytetor.core.utils.SharedPrefsHelper;

import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import stubs.station.StationServer;

/**
 * Runs the station stand-in around each test and gives each test a fresh app: the app's
 * singletons outlive a Robolectric test, so they are dropped between tests.
 */
public class AppTestSupport extends ExternalResource {
    public StationServer server;
    /** Every playback update the app's TrackManager has given out in this test, in order. */
    public static final List<TrackState.Update> updates = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        resetSingletons();
        // Android creates the manifest's content providers at start; Robolectric leaves that to
        // the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        services.clear();
        updates.clear();
        TrackManager.getInstance().subscribeToTrackState(new DisposableObserver<TrackState>() {
            @Override public void onNext(TrackState state) { updates.add(state.mUpdate); }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        });
        server = new StationServer().start();
    }

    @Override
    protected void after() {
        try {
            // Runs what the test left queued, such as ButterKnife re-enabling clicks.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
            for (Service service : services) {
                service.onDestroy();
            }
            services.clear();
            resetSingletons();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void resetSingletons() throws Exception {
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

    /** A field of the app's own, as the app holds it. */
    static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Opens a drawer entry as a tap on it does. */
    public static void openDrawerItem(MainActivity main, int itemId) {
        NavView navView = main.findViewById(R.id.nav_view);
        navView.onNavigationItemSelected(navView.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a screen to MainActivity as another station's nav view does. */
    public static void load(MainActivity main, androidx.fragment.app.Fragment screen) {
        main.loadMenuItem(screen, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, as Android records it. */
    public static Intent nextStartedActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The services the app started, running as Android would run them. */
    public static final List<Service> services = new ArrayList<>();

    /**
     * What Android does with startService and stopSelf: creates the service on its first start,
     * hands it each start command, and destroys it once it stops.
     */
    public static void runServices() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            Service service = running(intent.getComponent().getClassName());
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                services.add(service);
            }
            service.onStartCommand(intent, 0, 1);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            Service service = running(intent.getComponent().getClassName());
            if (service != null) {
                service.stopSelf();
            }
        }
        for (Service service : new ArrayList<>(services)) {
            if (shadowOf(service).isStoppedBySelf()) {
                services.remove(service);
                service.onDestroy();
            }
        }
    }

    public static Service running(String className) {
        for (Service service : services) {
            if (service.getClass().getName().equals(className)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Lets the app's clock and main looper run along with real time, while its network and player
     * threads work, until the condition holds; fails after the given seconds.
     */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        long last = start;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > seconds * 1000L) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - last, 1)));
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /** Lets the app run along with real time for the given milliseconds. */
    public static void runFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        waitFor(millis + " ms", (int) (millis / 1000) + 5, () -> System.currentTimeMillis() > until);
    }
}
