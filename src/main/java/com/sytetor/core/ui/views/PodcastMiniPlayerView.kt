/*
 * Shows a compact player for one podcast episode and forwards its buttons and seek bar to
 * TrackManager as track change requests. It follows two sources. Track states come from
 * TrackManager through a subscription that each bind replaces. Cast player states come through a
 * subscription made at construction that ends on detach. Whichever source matches the cast
 * manager's isActive check sets isPlaying and the button icon, and the other source ignores its
 * events. Progress arrives as EventBus UpdateEvents only between bind and close, because bind
 * registers the view and close unregisters it.
 */
package com.sytetor.core.ui.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.google.android.gms.cast.MediaStatus
import com.sytetor.core.R
import com.sytetor.core.models.TrackState
import com.sytetor.core.models.UpdateEvent
import com.sytetor.core.network.response.podcasts.PodCastItem
import com.sytetor.core.services.ChromeCastPlayer
import com.sytetor.core.services.TrackManager
import com.sytetor.core.utils.ChromeCastHelper
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.view_podcast_mini_player.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * The three constructors repeat the same setup, so the view behaves the same whether it is built
 * in code or inflated from XML with or without a style.
 */
class PodcastMiniPlayerView : RelativeLayout {

    /**
     * Both observers write this and the play button reads it. It starts false, so the first press
     * before any update asks for Play or Resume.
     */
    private var isPlaying: Boolean = false
    /**
     * This holds the TrackState from the latest bind and is the base for every Stop, Pause, Play
     * and Resume action. It stays null until the first bind.
     */
    private var playAction: TrackState? = null
    /**
     * A single listener that is told about every close, including closes the track observer starts
     * by itself.
     */
    private var callback: PodCastPlayerCallback? = null
    /**
     * This holds the subscription for the current bind. It is null until the first bind.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * The cast subscription made at construction. It lasts as long as the view is in a window,
     * across bind and close.
     */
    private val castDisposables = CompositeDisposable()

    constructor(context: Context) : super(context) {
        // The layout is inflated first because the synthetic accessors below look up its child
        // views.
        inflate(context, R.layout.view_podcast_mini_player, this)
        // Stop is sent through close, so the view also tears down its bind state and tells the
        // callback.
        close_btn.setOnClickListener { close(TrackState.createAction(playAction, TrackState.Action.Stop)) }
        play_state_btn.setOnClickListener {
            if (isPlaying) {
                TrackManager.getInstance()
                        .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Pause))
            } else {
                // When not playing, the choice depends on TrackManager's current update. Idle,
                // compared by identity, gets Play, and any other update gets Resume.
                if (TrackManager.getInstance().current.mUpdate === TrackState.Update.Idle) {
                    TrackManager.getInstance()
                            .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Play))
                } else {
                    TrackManager.getInstance()
                            .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Resume))
                }
            }
        }
        // With cast disabled there is no cast subscription, and only the track observer in bind
        // drives the button.
        if (ChromeCastHelper.isCastEnabled(context)) {
            val chromeCastDisposable = object : DisposableObserver<Int>() {
                public override fun onNext(chromeCastState: Int) {
                    // This is the mirror of the check in bind's track observer, so exactly one of
                    // the two observers updates the view at any time.
                    if (!ChromeCastPlayer.getInstance().chromeCastManager.isActive()) {
                        return
                    }
                    Timber.d("chromeCastStateChange onNext: " + chromeCastState)
                    // Only PLAYER_STATE_PLAYING counts as playing. Paused, buffering, idle or any
                    // other status shows the play icon.
                    when (chromeCastState) {
                        MediaStatus.PLAYER_STATE_PLAYING -> {
                            isPlaying = true
                            play_state_btn.setImageResource(R.drawable.ic_pause_black)
                        }
                        else -> {
                            isPlaying = false
                            play_state_btn.setImageResource(R.drawable.ic_play_arrow_black)
                        }
                    }
                    // While casting, the time text is hidden and seeking is disabled. The track
                    // observer turns both back on once the cast manager is inactive.
                    progress_tv.visibility = View.INVISIBLE
                    track_prg_bar?.isEnabled = false

                }

                public override fun onError(e: Throwable) {}

                public override fun onComplete() {}
            }
            // The observer is added to castDisposables before subscribing, so onDetachedFromWindow
            // can always end it.
            castDisposables.add(chromeCastDisposable)
            ChromeCastPlayer.getInstance().subscribeToUpdates(chromeCastDisposable)
        }
    }

    /**
     * This constructor is the one used when the view is inflated from XML attributes, and its
     * setup matches the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_podcast_mini_player, this)
        close_btn.setOnClickListener { close(TrackState.createAction(playAction, TrackState.Action.Stop)) }
        play_state_btn.setOnClickListener {
            if (isPlaying) {
                TrackManager.getInstance()
                        .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Pause))
            } else {
                if (TrackManager.getInstance().current.mUpdate === TrackState.Update.Idle) {
                    TrackManager.getInstance()
                            .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Play))
                } else {
                    TrackManager.getInstance()
                            .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Resume))
                }
            }
        }
        if (ChromeCastHelper.isCastEnabled(context)) {
            val chromeCastDisposable = object : DisposableObserver<Int>() {
                public override fun onNext(chromeCastState: Int) {
                    if (!ChromeCastPlayer.getInstance().chromeCastManager.isActive()) {
                        return
                    }
                    Timber.d("chromeCastStateChange onNext: " + chromeCastState)

                    when (chromeCastState) {
                        MediaStatus.PLAYER_STATE_PLAYING -> {
                            isPlaying = true
                            play_state_btn.setImageResource(R.drawable.ic_pause_black)
                        }
                        else -> {
                            isPlaying = false
                            play_state_btn.setImageResource(R.drawable.ic_play_arrow_black)
                        }
                    }
                    progress_tv.visibility = View.INVISIBLE
                    track_prg_bar?.isEnabled = false

                }

                public override fun onError(e: Throwable) {}

                public override fun onComplete() {}
            }
            castDisposables.add(chromeCastDisposable)
            ChromeCastPlayer.getInstance().subscribeToUpdates(chromeCastDisposable)
        }
    }

    /**
     * This constructor is used with an explicit default style, and its setup matches the other
     * two.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.view_podcast_mini_player, this)
        close_btn.setOnClickListener { close(TrackState.createAction(playAction, TrackState.Action.Stop)) }
        play_state_btn.setOnClickListener {
            if (isPlaying) {
                TrackManager.getInstance()
                        .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Pause))
            } else {
                if (TrackManager.getInstance().current.mUpdate === TrackState.Update.Idle) {
                    TrackManager.getInstance()
                            .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Play))
                } else {
                    TrackManager.getInstance()
                            .requestTrackChange(TrackState.createAction(playAction, TrackState.Action.Resume))
                }
            }
        }
        if (ChromeCastHelper.isCastEnabled(context)) {
            val chromeCastDisposable = object : DisposableObserver<Int>() {
                public override fun onNext(chromeCastState: Int) {
                    if (!ChromeCastPlayer.getInstance().chromeCastManager.isActive()) {
                        return
                    }
                    Timber.d("chromeCastStateChange onNext: " + chromeCastState)

                    when (chromeCastState) {
                        MediaStatus.PLAYER_STATE_PLAYING -> {
                            isPlaying = true
                            play_state_btn.setImageResource(R.drawable.ic_pause_black)
                        }
                        else -> {
                            isPlaying = false
                            play_state_btn.setImageResource(R.drawable.ic_play_arrow_black)
                        }
                    }
                    progress_tv.visibility = View.INVISIBLE
                    track_prg_bar?.isEnabled = false

                }

                public override fun onError(e: Throwable) {}

                public override fun onComplete() {}
            }
            castDisposables.add(chromeCastDisposable)
            ChromeCastPlayer.getInstance().subscribeToUpdates(chromeCastDisposable)
        }
    }

    override fun onDetachedFromWindow() {
        // The cast player outlives this view, so the view stops following it once it is gone.
        castDisposables.clear()
        super.onDetachedFromWindow()
    }

    fun setListener(callback: PodCastPlayerCallback) {
        // A later call replaces the earlier listener; only one is kept.
        this.callback = callback
    }

    /**
     * A null trackStateUpdate closes the view without sending any request, as the radio-stream
     * case in bind does. The cast subscription is left alone, and visibility is not changed here.
     */
    fun close(trackStateUpdate: TrackState? = null) {
        if (trackStateUpdate != null)
            TrackManager.getInstance().requestTrackChange(trackStateUpdate)
        disposables?.let {
            // An empty or already disposed composite is skipped. bind disposes whatever remains
            // anyway before making a new one.
            if (it.size() > 0 && !it.isDisposed) {
                it.dispose()
            }
        }
        callback?.onPodcastPlayerClose()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    fun bind(podCast: PodCastItem, newTrackState: TrackState) {
        // bind starts a fresh CompositeDisposable because close() disposes the old one, and a
        // disposed CompositeDisposable disposes anything added to it straight away. An open
        // player's subscription from its last bind ends here.
        disposables?.dispose()
        disposables = CompositeDisposable()
        // EventBus rejects registering the same subscriber twice, so this check lets bind run
        // again on an open player.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // playAction is set before any click can use it, so button actions refer to the newly
        // bound track.
        playAction = newTrackState
        visibility = View.VISIBLE
        title_tv.text = podCast.title
        desc_tv.text = podCast.getPubDateString() + " " + podCast.duration
        // The old episode's time is cleared until the first UpdateEvent for this one arrives.
        progress_tv.text = ""

        // TextUtils.isEmpty also treats a null URL as empty and shows the placeholder directly.
        // Otherwise the placeholder shows while loading and replaces the image if the load fails.
        if (!TextUtils.isEmpty(podCast.imageUrl))
            Picasso.get().load(podCast.imageUrl).fit()
                    .placeholder(R.drawable.ic_podcast_thumb)
                    .error(R.drawable.ic_podcast_thumb)
                    .into(thumbnail_imv)
        else
            thumbnail_imv.setImageResource(R.drawable.ic_podcast_thumb)


        // A SeekBar holds one change listener, so each bind replaces the previous one.
        track_prg_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only touches from the user request a seek. onProgressUpdate sets progress in
                // code too, and a seek for those would feed back into playback.
                if (fromUser)
                    TrackManager.getInstance().requestTrackChange(TrackState.createSeekTo(progress))

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        val trackDisposable = object : DisposableObserver<TrackState>() {
            public override fun onNext(it: TrackState) {

                // While casting, TrackManager states are ignored and the cast observer owns the
                // button.
                if (ChromeCastPlayer.getInstance().chromeCastManager.isActive()) {
                    return
                }
                // Once a radio stream plays, the mini player closes itself without sending a
                // request of its own.
                if (TrackState.isRadioStreamPlaying(it)) {
                    close()
                } else {
                    // The icon follows isPodCastPlaying: pause while it is true, play otherwise.
                    isPlaying = it.isPodCastPlaying()
                    play_state_btn.setImageResource(if (isPlaying) R.drawable.ic_pause_black else R.drawable.ic_play_arrow_black)
                    // Playback is local again, so what casting hid and disabled comes back.
                    progress_tv.visibility = View.VISIBLE
                    track_prg_bar?.isEnabled = true
                }
            }

            public override fun onError(e: Throwable) {}

            public override fun onComplete() {}

        }
        // The observer is added before subscribing, so a later close or bind can dispose it.
        disposables?.add(trackDisposable)
        TrackManager.getInstance().subscribeToTrackState(trackDisposable)

    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued after the post rather than run inside it,
     * so the views are touched from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProgressUpdate(progressUpdate: UpdateEvent) {
        // Both values are Long-derived positions truncated to Int for the SeekBar. The max is set
        // first, so the progress is not clamped to the old one.
        track_prg_bar?.max = progressUpdate.totalDuration.toInt()
        // For example, if the max is 1000 from the last episode and the new position is 5000 of
        // 9000, setting max to 9000 first keeps the progress at 5000 instead of 1000.
        track_prg_bar?.progress = progressUpdate.currentPos.toInt()
        // The text is shown exactly as the event formats it.
        progress_tv.text = progressUpdate.timeDisplay
    }

    /**
     * The host is told when the player closes and decides what to do with the view, since close
     * itself leaves it visible.
     */
    interface PodCastPlayerCallback {
        fun onPodcastPlayerClose()
    }
}
