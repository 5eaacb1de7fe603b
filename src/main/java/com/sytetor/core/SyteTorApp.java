package com.sytetor.core;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.sytetor.core.room.AppDatabase;
import com.sytetor.core.room.entities.Notice;
import com.sytetor.core.utils.MiscUtils;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The application: keeps the context that the singletons read, the one Room database, and whether
 * the app was opened from a push notification.
 */
public class SyteTorApp extends Application {

    private static SyteTorApp sInstance;
    private static AppDatabase sAppDatabase;
    private static boolean sWasLaunchedFromNotification = false;

    @Override
    public void onCreate() {
        // Kept first, since every singleton reads the context.
        sInstance = this;
        super.onCreate();

        Timber.plant(new Timber.DebugTree());

        // Each received push is stored as a Notice; opening one flags the next MainActivity start.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(notification -> {
                    OSNotificationPayload payload = notification.payload;
                    JSONObject data = payload.additionalData;
                    MiscUtils.createNotice(new Notice(payload.notificationID, payload.title, payload.body,
                            data != null ? data.optString(Notice.KEY_EXTRA_MSG, null) : null,
                            data != null ? data.optString(Notice.KEY_EXTRA_URL, null) : null));
                })
                .init();
    }

    public static Context getContext() {
        return sInstance;
    }

    public static synchronized AppDatabase getAppDatabase() {
        if (sAppDatabase == null) {
            sAppDatabase = Room.databaseBuilder(sInstance, AppDatabase.class, AppDatabase.DB_NAME).build();
        }
        return sAppDatabase;
    }

    public static boolean wasLaunchedFromNotification() {
        return sWasLaunchedFromNotification;
    }

    public static void setWasLaunchedFromNotification(boolean wasLaunchedFromNotification) {
        sWasLaunchedFromNotification = wasLaunchedFromNotification;
    }
}
