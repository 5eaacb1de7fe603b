package stubs.auto;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the Android Auto head unit. The system normally carries a car's transport controls
 * to the media session and its state back; under Robolectric the framework MediaController does
 * not reach the session, so this hands each control to the session's callback, as the system
 * delivers it, and reads the playback state and metadata that the session publishes.
 */
public final class CarStandIn {
    private final Object mSessionImpl;

    public CarStandIn(Object mediaBrowserService) throws Exception {
        Field sessionField = mediaBrowserService.getClass().getDeclaredField("mSession");
        sessionField.setAccessible(true);
        MediaSessionCompat session = (MediaSessionCompat) sessionField.get(mediaBrowserService);
        Field implField = MediaSessionCompat.class.getDeclaredField("mImpl");
        implField.setAccessible(true);
        mSessionImpl = implField.get(session);
    }

    public MediaSessionCompat.Callback controls() throws Exception {
        return (MediaSessionCompat.Callback) method("getCallback").invoke(mSessionImpl);
    }

    public int state() throws Exception {
        PlaybackStateCompat state = (PlaybackStateCompat) method("getPlaybackState").invoke(mSessionImpl);
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    public String title() throws Exception {
        Class<?> type = mSessionImpl.getClass();
        while (!hasField(type, "mMetadata")) {
            type = type.getSuperclass();
        }
        Field metadata = type.getDeclaredField("mMetadata");
        metadata.setAccessible(true);
        MediaMetadataCompat data = (MediaMetadataCompat) metadata.get(mSessionImpl);
        return data == null ? null : data.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private Method method(String name) throws Exception {
        Method method = mSessionImpl.getClass().getMethod(name);
        method.setAccessible(true);
        return method;
    }
}
