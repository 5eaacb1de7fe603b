package stubs.push;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Stand-in for OneSignal's push service, which cannot be reached from here: hands a push to the
 * handlers the app registered with OneSignal.startInit, as the SDK does when one arrives or is
 * opened.
 */
public final class PushStandIn {

    private PushStandIn() {
    }

    public static OSNotification push(String id, String title, String body, JSONObject additionalData) {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.notificationID = id;
        notification.payload.title = title;
        notification.payload.body = body;
        notification.payload.additionalData = additionalData;
        return notification;
    }

    public static void receive(OSNotification notification) throws Exception {
        ((OneSignal.NotificationReceivedHandler) handler("mNotificationReceivedHandler")).notificationReceived(notification);
    }

    public static void open(OSNotification notification) throws Exception {
        // Only the notification is set on this result, so its action stays null, whereas
        // OneSignal's SDK also fills in the action taken when it hands an opened notification to
        // the handler.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        ((OneSignal.NotificationOpenedHandler) handler("mNotificationOpenedHandler")).notificationOpened(result);
    }

    private static Object handler(String name) throws Exception {
        Field builderField = OneSignal.class.getDeclaredField("mInitBuilder");
        builderField.setAccessible(true);
        Object builder = builderField.get(null);
        Field handlerField = builder.getClass().getDeclaredField(name);
        handlerField.setAccessible(true);
        return handlerField.get(builder);
    }
}
