package stubs.cast;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Cast receiver device, which cannot be had here, at the session level: a
 * CastSession whose RemoteMediaClient keeps the media the app loads, plays it, toggles between
 * playing and paused, and reports each state change to the registered callbacks, as a receiver's
 * status updates do. start and end hand the session to the app's session listener as the cast
 * framework does.
 */
public final class ReceiverStandIn {
    public final List<MediaInfo> loaded = new CopyOnWriteArrayList<>();
    public final CastSession session = mock(CastSession.class);
    private final RemoteMediaClient mClient = mock(RemoteMediaClient.class);
    private final List<RemoteMediaClient.Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private volatile int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private volatile boolean mConnected;

    public ReceiverStandIn() {
        when(session.isConnected()).thenAnswer(invocation -> mConnected);
        when(session.getRemoteMediaClient()).thenReturn(mClient);
        when(mClient.getPlayerState()).thenAnswer(invocation -> mPlayerState);
        doAnswer(invocation -> mCallbacks.add(invocation.getArgument(0))).when(mClient).registerCallback(any());
        doAnswer(invocation -> mCallbacks.remove(invocation.getArgument(0))).when(mClient).unregisterCallback(any());
        when(mClient.load(any(MediaLoadRequestData.class))).thenAnswer(invocation -> {
            loaded.add(((MediaLoadRequestData) invocation.getArgument(0)).getMediaInfo());
            setPlayerState(MediaStatus.PLAYER_STATE_PLAYING);
            return null;
        });
        doAnswer(invocation -> {
            setPlayerState(mPlayerState == MediaStatus.PLAYER_STATE_PLAYING ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING);
            return null;
        }).when(mClient).togglePlayback();
    }

    public int playerState() {
        return mPlayerState;
    }

    public void start(SessionManagerListener<CastSession> listener) {
        mConnected = true;
        listener.onSessionStarted(session, "stand-in-session");
    }

    public void end(SessionManagerListener<CastSession> listener) {
        mConnected = false;
        setPlayerState(MediaStatus.PLAYER_STATE_IDLE);
        listener.onSessionEnded(session, 0);
    }

    private void setPlayerState(int state) {
        mPlayerState = state;
        for (RemoteMediaClient.Callback callback : mCallbacks) {
            callback.onStatusUpdated();
        }
    }
}
