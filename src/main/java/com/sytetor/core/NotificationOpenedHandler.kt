/*
 * Marks the app as launched from a notification whenever OneSignal reports that a notification was
 * opened.
 */
package com.sytetor.core

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

class NotificationOpenedHandler : OneSignal.NotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenResult?) {
        SyteTorApp.setWasLaunchedFromNotification(true)
    }

}
