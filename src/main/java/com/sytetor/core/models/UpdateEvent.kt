/*
 * Carries a playback position and total length in milliseconds, with both shown as "mm:ss /
 * mm:ss".
 */
package com.sytetor.core.models

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Progress of the playing podcast, posted by PlayerService.
 */
class UpdateEvent(val currentPos: Long, val totalDuration: Long) {
    val timeDisplay: String = "${format(currentPos)} / ${format(totalDuration)}"

    private fun format(millis: Long): String {
        // Negatives become zero; 125000 ms gives "02:05", and 3600000 gives "60:00".
        val seconds = TimeUnit.MILLISECONDS.toSeconds(maxOf(millis, 0L))
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
