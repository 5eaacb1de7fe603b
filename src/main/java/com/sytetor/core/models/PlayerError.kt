package com.sytetor.core.models

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * Event describing a player error
 */
class PlayerError(val error: ExoPlaybackException)
