/*
 * Decides, once per process, whether pre-roll content should run at a given trigger point.
 * shouldLaunchPreRoll requires an audio or video pre-roll url to be configured and no pre-roll to
 * have finished yet, then matches the trigger against a configured name. Callers call
 * preRollComplete when playback ends, which blocks every later launch.
 */
package com.sytetor.core.utils

import android.text.TextUtils

import com.sytetor.core.R
import com.sytetor.core.SyteTorApp

object PreRollHelper {
    var hasPreRollExecuted = false
    private var trigger: PreRollTrigger? = null

    /**
     * Example: with preroll_trigger set to "Main", Splash returns false and Main returns true
     * until preRollComplete runs. The trigger is stored even when it does not match.
     */
    fun shouldLaunchPreRoll(trigger: PreRollTrigger): Boolean {
        if (hasPreRollContent() && !hasPreRollExecuted) {
            PreRollHelper.trigger = trigger
            val triggerName = SyteTorApp.getContext().getString(
                R.string.preroll_trigger
            )
            // This compares against the enum constant's name, so the string resource must match it
            // exactly, including case.
            return TextUtils.equals(trigger.toString(), triggerName)
        }
        return false
    }

    fun preRollComplete() {
        hasPreRollExecuted = true
    }

    private fun hasPreRollContent(): Boolean {
        val audioPrerollUrl = SyteTorApp.getContext().getString(
            R.string.preroll_audio_url
        )
        val videoPrerollUrl = SyteTorApp.getContext().getString(
            R.string.preroll_video_url
        )
        return !TextUtils.isEmpty(audioPrerollUrl)
                || !TextUtils.isEmpty(videoPrerollUrl)
    }

    enum class PreRollTrigger {
        Splash, // on splash screen
        Main, // on main screen
        PlayBtn // upon click play button
    }
}
