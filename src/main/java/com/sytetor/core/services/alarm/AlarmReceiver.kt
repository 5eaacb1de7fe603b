/*
 * Schedules, fires and cancels a one-shot daily-time alarm that starts radio playback. setAlarm
 * registers an RTC_WAKEUP broadcast aimed at this receiver for the next occurrence of the given
 * time, and cancelAlarm removes it by building a matching PendingIntent with the same intent and
 * request code 0. When the broadcast arrives, onReceive asks TrackManager to play the radio and
 * clears the ALARM_SET preference. Each path records the alarm's state in CrashlyticsState as Set,
 * Triggered or Off.
 */
package com.sytetor.core.services.alarm

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.sytetor.core.R
import com.sytetor.core.models.TrackState
import com.sytetor.core.services.TrackManager
import com.sytetor.core.utils.CrashlyticsState
import com.sytetor.core.utils.SharedPrefsHelper

import java.util.Calendar

/**
 * Receiver for alarm broadcasts
 */
class AlarmReceiver : BroadcastReceiver() {

    private val CHANNEL_ID = "channel_01"

    override fun onReceive(context: Context, data: Intent) {

        // The alarm's effect is a radio Play request passed through TrackManager, the same path
        // other track changes use.
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play))
        // The alarm fires only once, so after it goes off the preference no longer reports it as
        // set.
        SharedPrefsHelper.getInstance().setBoolean(SharedPrefsHelper.PREF_KEYS.ALARM_SET, false)
        CrashlyticsState.alarmState = CrashlyticsState.AlarmState.Triggered

    }

    private fun sendNotification(context: Context, messageBody: String) {

        val mBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android Oreo and up require a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val channel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0, mBuilder.build())
    }

    companion object {

        /**
         * Sets the alarm for the next occurrence of the given time
         *
         * @param hourOfDay  the hour of the day, -1 for no alarm
         * @param min        the min of the hour
         */
        fun setAlarm(context: Context, hourOfDay: Int, min: Int) {

            // -1 schedules nothing, leaves any existing alarm untouched, and leaves
            // CrashlyticsState unchanged.
            if (hourOfDay == -1) {
                return
            }

            val intent = Intent(context, AlarmReceiver::class.java)
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent built the same way, so an
            // older alarm from this receiver is replaced rather than kept alongside.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            val calendar = Calendar.getInstance()
            val currentTimeMillis = System.currentTimeMillis()
            calendar.timeInMillis = currentTimeMillis
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, min)
            calendar.set(Calendar.SECOND, 0)

            // If today's time has already passed or is now, move to tomorrow; for example, at
            // 07:30 a 07:00 alarm goes off the next day at 07:00.
            if (currentTimeMillis >= calendar.timeInMillis) {
                calendar.add(Calendar.HOUR_OF_DAY, 24)
            }

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // RTC_WAKEUP wakes the device on every path; newer API levels need the exact calls to
            // avoid delivery being deferred or batched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Allow the alarm to fire while the device is idle.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, plain set() may be delivered inexactly, so setExact keeps the
                // wake time precise.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }

            CrashlyticsState.alarmState = CrashlyticsState.AlarmState.Set

        }

        /**
         * Cancels the alarm and stops playback if it is active
         */
        fun cancelAlarm(context: Context) {

            val intent = Intent(context, AlarmReceiver::class.java)
            // cancel matches on the intent's target and request code, so this must mirror the
            // PendingIntent built in setAlarm.
            val alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            manager.cancel(alarmIntent)

            val trackstate = TrackManager.getInstance().current
            // A null state or Idle means nothing is playing, so Stop is sent only while a track is
            // active.
            if (trackstate != null && trackstate.mUpdate != TrackState.Update.Idle) {
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop))
            }

            CrashlyticsState.alarmState = CrashlyticsState.AlarmState.Off

        }

    }

}
