/*
 * Drives the media browser service end to end as a car head unit would. A MediaBrowserCompat
 * connects to the bound service, subscribes to its root and collects the station items its
 * callback delivers. CarStandIn then sends transport controls while the test watches the playback
 * states it records. Every check on asynchronous results follows a waitFor that polls a list
 * filled by callbacks. Before each command the test clears car.states, so only states produced
 * after that command can satisfy the next wait.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.sytetor.core.services.AutoMediaBrowserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.auto.CarStandIn;

@RunWith(RobolectricTestRunner.class)
public class AutoTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aCarListsBothStationsPausesAndPlaysThemAgainAfterAStop() throws Exception {
        // The car: a media browser bound to the service, as Android Auto binds it.
        Context context = RuntimeEnvironment.getApplication();
        // The service is created directly, and its binder for the browser interface is registered
        // with the shadow application, so connect() later binds to this same instance and not to a
        // freshly created one.
        AutoMediaBrowserService service = Robolectric.buildService(AutoMediaBrowserService.class).create().get();
        ComponentName component = new ComponentName(context, AutoMediaBrowserService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        List<MediaBrowserCompat.MediaItem> stations = new ArrayList<>();
        // A one-element array lets the anonymous connection callback reach the browser it belongs
        // to: a captured local must be effectively final, and the browser is only assigned after
        // the callback is built.
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(context, component, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                // Subscribing to getRoot() asks the service for the children of whatever root it
                // granted this browser; the items arrive later through onChildrenLoaded.
                browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        stations.addAll(children);
                    }
                });
            }
        }, null);
        browser[0].connect();
        // The wait passes only at a count of two, and the indexes 0 and 1 used below rely on that.
        AppTestSupport.waitFor("the station list", 20, () -> stations.size() == 2);
        assertEquals(AutoMediaBrowserService.MEDIA_ID_ROOT, browser[0].getRoot());
        assertEquals("KJRN Two", String.valueOf(stations.get(1).getDescription().getTitle()));

        // Called directly with the package name other.app and uid 99999, onGetRoot returns
        // EMPTY_ROOT, unlike the MEDIA_ID_ROOT the bound browser received.
        assertEquals(AutoMediaBrowserService.EMPTY_ROOT, service.onGetRoot("other.app", 99999, null).getRootId());

        CarStandIn car = new CarStandIn(context, service);
        // Playing the second station by its media id must make the player request /stream/1 from
        // the test server, which is checked once PLAYING appears.
        car.controls().onPlayFromMediaId(stations.get(1).getMediaId(), null);
        AppTestSupport.waitFor("the session to play station 1", 60, () -> car.states.contains(PlaybackStateCompat.STATE_PLAYING));
        assertTrue(app.server.getRequests().contains("GET /stream/1"));
        AppTestSupport.waitFor("the track in the session", 30, () -> "Cupid".equals(title(car)));

        car.states.clear();
        car.controls().onPause();
        AppTestSupport.waitFor("the pause", 30, () -> car.states.contains(PlaybackStateCompat.STATE_PAUSED));
        car.states.clear();
        car.controls().onPlay();
        AppTestSupport.waitFor("the radio to come back", 60, () -> car.states.contains(PlaybackStateCompat.STATE_PLAYING));
        // After the resume, three more seconds of states are recorded and the last must still be
        // PLAYING, so a resume that plays briefly and then falls to another state fails here.
        AppTestSupport.runFor(3000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, (int) car.states.get(car.states.size() - 1));

        car.states.clear();
        car.controls().onStop();
        AppTestSupport.waitFor("the stop", 30, () -> car.states.contains(PlaybackStateCompat.STATE_STOPPED));
        car.states.clear();
        // A stop followed by a fresh play from the media id must reach PLAYING again, so stopping
        // has to leave the session able to start over.
        car.controls().onPlayFromMediaId(stations.get(1).getMediaId(), null);
        AppTestSupport.waitFor("the session to play again", 60, () -> car.states.contains(PlaybackStateCompat.STATE_PLAYING));
    }

    /**
     * Wraps CarStandIn.title(), which can throw a checked exception, so that the waitFor lambda
     * can call it; any failure resurfaces as a RuntimeException with the original as its cause.
     */
    private static String title(CarStandIn car) {
        try {
            return car.title();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
