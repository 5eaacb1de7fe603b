/*
 * Builds a plain-text snapshot of app state for crash reports. The Android Auto and alarm states
 * are stored fields: init seeds them once from a resource lookup and a saved preference, and other
 * code can reassign them. The playing and cast states are not stored; they are read live from
 * TrackManager and ChromeCastPlayer each time getState runs. getState joins all four into labelled
 * lines.
 */
package com.sytetor.core.utils

import com.sytetor.core.SyteTorApp
import com.sytetor.core.models.TrackState
import com.sytetor.core.services.ChromeCastPlayer
import com.sytetor.core.services.TrackManager

// for recording last state before a crash, etc..
object CrashlyticsState {
    /**
     * Init always sets this field, so it is null only if other code assigns null; Active is never
     * chosen here.
     */
    var androidAutoState: AndroidAutoState? = null
    var alarmState: AlarmState? = null

    /**
     * Runs on first access to this object, so SyteTorApp.getContext() and SharedPrefsHelper
     * must be usable by then.
     */
    init {
        // getIdentifier returns 0 when the app package has no xml resource named
        // automotive_app_desc, so any positive id means car support is declared and the state
        // starts as InActive.
        androidAutoState =
            if (SyteTorApp.getContext().resources.getIdentifier(
                    "automotive_app_desc",
                    "xml",
                    SyteTorApp.getContext().packageName
                ) > 0
            )
                AndroidAutoState.InActive
            else
                AndroidAutoState.Unsupported

        // Triggered is never chosen here; only the saved ALARM_SET flag decides between Set and
        // Off.
        alarmState = if (SharedPrefsHelper.getInstance().getBoolean(SharedPrefsHelper.PREF_KEYS.ALARM_SET))
            AlarmState.Set
        else
            AlarmState.Off
    }

    /**
     * Returns five lines, a header and then one per state; a null stored field prints as the word
     * null.
     */
    fun getState() : String {
        return StringBuilder().apply {
            appendLine("[CrashlyticsState]")
            appendLine("PlayingState: ${getPlayingState()}")
            appendLine("ChromeCastState: ${getChromeCastState()}")
            appendLine("AndroidAutoState: ${androidAutoState?.toString()}")
            appendLine("AlarmState: ${alarmState?.toString()}")
        }.toString()
    }

    /**
     * Unsupported means casting is disabled, not that nothing is playing; with casting enabled,
     * any content other than radio or podcast, including none, maps to InActive.
     */
    private fun getChromeCastState(): ChromeCastState {
        return if (ChromeCastHelper.isCastEnabled(SyteTorApp.getContext())) {
            when (ChromeCastPlayer.getInstance().currentPlayingContent) {
                ChromeCastPlayer.PlayingContent.RadioStream -> ChromeCastState.CastingRadio
                ChromeCastPlayer.PlayingContent.PodCast -> ChromeCastState.CastingPodcast
                else -> ChromeCastState.InActive
            }
        } else
            ChromeCastState.Unsupported
    }

    private fun getPlayingState(): PlayingState {
        // The podcast flag is only consulted once isSomethingPlaying is true, so any non-playing
        // state reports Dormant whatever kind of track is current.
        return if (TrackState.isSomethingPlaying(TrackManager.getInstance().current))
            if (TrackManager.getInstance().current.isPodCastPlaying)
                PlayingState.PodCast
            else
                PlayingState.RadioStream
        else
            PlayingState.Dormant
    }

    enum class PlayingState {
        Dormant,
        RadioStream,
        PodCast
    }

    enum class ChromeCastState {
        Unsupported,
        InActive,
        CastingRadio,
        CastingPodcast
    }

    enum class AndroidAutoState {
        Unsupported,
        InActive,
        Active
    }

    enum class AlarmState {
        Off,
        Set,
        Triggered
    }
}
