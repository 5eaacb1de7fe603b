/*
 * Runs a sleep timer on the main thread. Callers set sleepTimeoutMillis to an absolute wall-clock
 * end time, then call initSleepTimerRunnable. A runnable re-posts itself every second and passes
 * the remaining millis to callback; once time runs out it stops radio playback and notifies
 * callback. cancel removes the pending tick and clears the end time.
 */
package com.sytetor.core.utils

import android.os.Handler
import android.os.Looper

import com.sytetor.core.models.TrackState
import com.sytetor.core.services.TrackManager

object SleepTimerHelper {
    /**
     * An absolute time in System.currentTimeMillis terms, not a duration; 0 means unset, and a
     * timer started with 0 times out on its first tick.
     */
    var sleepTimeoutMillis : Long = 0L
    private val handler = Handler(Looper.getMainLooper())
    private var sleepTimerRunnable: Runnable? = null
    var callback: Callback? = null

    interface Callback {
        fun sleepTimerTimedOut()
        fun update(timeRemaining: Long)
    }

    fun initSleepTimerRunnable() {
        // A timer that is already running is replaced, so its pending tick is dropped first.
        sleepTimerRunnable?.let { handler.removeCallbacks(it) }
        sleepTimerRunnable = object : Runnable {
            override fun run() {
                // Example: with the end time 90,500 ms ahead, the first tick sends update(90500)
                // and the next sends about 89,500; the values drift slightly because posts are not
                // exact.
                val timeLeftInMillis = sleepTimeoutMillis - System.currentTimeMillis()
                if (timeLeftInMillis <= 0) {
                    // On timeout the runnable is not reposted, and sleepTimeoutMillis keeps its
                    // old value until cancel is called.
                    timedOut()
                } else {
                    callback?.update(timeLeftInMillis)
                    handler.postDelayed(sleepTimerRunnable!!, 1000)
                }
            }
        }

        // The first tick is posted rather than run inline, so callback gets its first update on
        // the next pass of the main loop.
        handler.post(sleepTimerRunnable!!)
    }

    fun cancel() {
        sleepTimerRunnable?.also {
            handler.removeCallbacks(it)
        }

        sleepTimerRunnable = null
        this.sleepTimeoutMillis = 0
    }

    private fun timedOut() {
        // stop playback
        TrackManager.getInstance().requestTrackChange(
            TrackState.createRadioAction(
                TrackState.Action.Stop))

        callback?.sleepTimerTimedOut()
    }
}
