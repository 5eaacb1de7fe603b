package stubs.auto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Android Auto head unit. The system normally carries a car's transport controls
 * to the media session; under Robolectric the framework MediaController does not reach it, so
 * this hands each control to the session's callback, as the system delivers it. What the car shows
 * comes from a MediaControllerCompat on the session's token (every playback state the session
 * publishes, in order) and from the metadata the session holds.
 */
public final class CarStandIn {
    private final Object mSessionImpl;
    public final List<Integer> states = new CopyOnWriteArrayList<>();

    public CarStandIn(Context context, Object mediaBrowserService) throws Exception {
        Field sessionField = mediaBrowserService.getClass().getDeclaredField("mSession");
        sessionField.setAccessible(true);
        MediaSessionCompat session = (MediaSessionCompat) sessionField.get(mediaBrowserService);
        Field implField = MediaSessionCompat.class.getDeclaredField("mImpl");
        implField.setAccessible(true);
        mSessionImpl = implField.get(session);
        new MediaControllerCompat(context, session.getSessionToken()).registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state.getState());
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public String title() throws Exception {
        Class<?> type = mSessionImpl.getClass();
        Field metadata = null;
        while (metadata == null) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals("mMetadata")) {
                    metadata = field;
                }
            }
            type = type.getSuperclass();
        }
        metadata.setAccessible(true);
        MediaMetadataCompat data = (MediaMetadataCompat) metadata.get(mSessionImpl);
        return data == null ? null : data.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    public MediaSessionCompat.Callback controls() throws Exception {
        Method method = mSessionImpl.getClass().getMethod("getCallback");
        method.setAccessible(true);
        return (MediaSessionCompat.Callback) method.invoke(mSessionImpl);
    }
}
