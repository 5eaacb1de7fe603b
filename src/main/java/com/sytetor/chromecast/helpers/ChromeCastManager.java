/*
 * A single shared instance holds the cast context, the connected session and the app's callback.
 * Playback calls reach the receiver through that session's remote media client and do nothing
 * while none is connected. Sessions are tracked only after init registers the listener. Media
 * loads only when a callback is already set, so setCallback should come before a connection, or
 * reloadIfEnabled must be called afterwards. The enabled flag decides whether the media route menu
 * item is shown.
 */
package com.sytetor.chromecast.helpers;

import android.content.Context;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.sytetor.chromecast.ChromeCastPlayerCallback;

import timber.log.Timber;

/**
 * Follows the cast framework's session: a started or resumed session gets the callback's media
 * loaded, each remote player state goes to the callback, and the session's end is reported.
 * Where the framework cannot start (no Google Play services) the manager stays disabled.
 */
public class ChromeCastManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ChromeCastManager sInstance;

    private CastContext mCastContext;
    /**
     * The connected session, or null; getRemoteMediaClient and isActive depend on it, and it is
     * cleared when the session ends.
     */
    private CastSession mCastSession;
    private ChromeCastPlayerCallback mCallback;
    private MenuItem mMediaRouteMenuItem;
    /**
     * Drives the menu item's visibility; only init and onSessionConnected change it, so a session
     * ending leaves it as it was.
     */
    private boolean mEnabled = false;

    /**
     * Registered on the client while a session is connected, and forwards each status update's
     * player state to the callback.
     */
    private final RemoteMediaClient.Callback mRemoteMediaClientCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            RemoteMediaClient client = getRemoteMediaClient();
            if (client != null && mCallback != null) {
                mCallback.chromeCastStateChange(client.getPlayerState());
            }
        }
    };

    /**
     * Only start, resume and end are acted on; a suspended session keeps mCastSession and its
     * registered status callback.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            onSessionConnected(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            onSessionConnected(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            onSessionDisconnected();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    private ChromeCastManager() {
    }

    public static ChromeCastManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChromeCastManager();
        }
        return sInstance;
    }

    /**
     * The receiver id reaches the framework through the manifest's options provider; appId only
     * tells whether casting is configured.
     */
    public ChromeCastManager init(Context context, String appId) {
        // The listener is added before the current session is checked, so a session already
        // connected is picked up here and later starts and ends arrive through the listener.
        try {
            mCastContext = CastContext.getSharedInstance(context);
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            // Set only after the cast context is obtained, so when that throws the flag keeps its
            // earlier value, false unless a session already set it.
            mEnabled = appId != null && !appId.isEmpty();
            CastSession current = mCastContext.getSessionManager().getCurrentCastSession();
            if (current != null && current.isConnected()) {
                onSessionConnected(current);
            }
        } catch (Exception e) {
            // No Google Play services: the app plays locally.
            Timber.w(e, "Cast is not available");
            mCastContext = null;
        }
        return this;
    }

    public void setCallback(ChromeCastPlayerCallback callback) {
        mCallback = callback;
    }

    public SessionManagerListener<CastSession> getSessionManagerListener() {
        return mSessionManagerListener;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isActive() {
        return mCastSession != null && mCastSession.isConnected();
    }

    /**
     * Loads the callback's media on the receiver again; false when no session is connected.
     */
    public boolean reloadIfEnabled() {
        if (!isActive()) {
            return false;
        }
        loadRemoteMedia();
        return true;
    }

    public void togglePlayingState() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.togglePlayback();
        }
    }

    public void seekToPosition(int millis) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            // The int is taken as milliseconds, so 90000 seeks to 1:30.
            client.seek(new MediaSeekOptions.Builder().setPosition(millis).build());
        }
    }

    public void onActivityResumed() {
        if (mCastContext != null) {
            CastSession current = mCastContext.getSessionManager().getCurrentCastSession();
            // The identity check skips the session already held, so resuming does not reload the
            // media or register the status callback again.
            if (current != null && current.isConnected() && current != mCastSession) {
                onSessionConnected(current);
            }
        }
        updateMediaRouteMenuItem();
    }

    public void onActivityPaused() {
        updateMediaRouteMenuItem();
    }

    public void setMediaRouteMenuItem(MenuItem mediaRouteMenuItem) {
        mMediaRouteMenuItem = mediaRouteMenuItem;
        // Visibility is applied at once, as the flag may have been set before the item existed.
        updateMediaRouteMenuItem();
    }

    private void updateMediaRouteMenuItem() {
        if (mMediaRouteMenuItem != null) {
            mMediaRouteMenuItem.setVisible(mEnabled);
        }
    }

    private void onSessionConnected(CastSession session) {
        // Stored first, since getRemoteMediaClient reads it; the status callback is registered
        // before loading so updates caused by the load reach the app.
        mCastSession = session;
        // The menu item is not refreshed here; it follows on the next resume, pause or
        // setMediaRouteMenuItem.
        mEnabled = true;
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.registerCallback(mRemoteMediaClientCallback);
        }
        loadRemoteMedia();
    }

    private void onSessionDisconnected() {
        // The client is looked up before mCastSession is cleared, since clearing first would leave
        // the status callback registered.
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.unregisterCallback(mRemoteMediaClientCallback);
        }
        mCastSession = null;
        if (mCallback != null) {
            mCallback.onSessionEnded();
        }
    }

    private void loadRemoteMedia() {
        RemoteMediaClient client = getRemoteMediaClient();
        // Without a connected client or a callback nothing is loaded; a callback set later needs
        // reloadIfEnabled to start playback.
        if (client == null || mCallback == null) {
            return;
        }
        client.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mCallback.getStreamMediaInfo())
                .setAutoplay(true)
                .build());
    }

    private RemoteMediaClient getRemoteMediaClient() {
        // Null whenever no session is held, which is what turns the playback methods into no-ops.
        return mCastSession != null ? mCastSession.getRemoteMediaClient() : null;
    }
}
