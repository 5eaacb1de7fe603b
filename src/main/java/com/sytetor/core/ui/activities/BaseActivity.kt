/*
 * Base activity that observes its own lifecycle so subclasses can override the pause, resume and
 * destroy hooks. It holds a CompositeDisposable that is disposed on destroy. It also shows a
 * pre-roll video dialog when PreRollHelper allows one, and when the dialog reports completion it
 * tears the dialog down.
 */
package com.sytetor.core.ui.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.sytetor.core.ui.fragments.VideoDialogFragment
import com.sytetor.core.utils.PreRollHelper

import io.reactivex.disposables.CompositeDisposable

open class BaseActivity : AppCompatActivity(), LifecycleObserver,
        VideoDialogFragment.OnPreRollEventListener {

    /**
     * Subscriptions added here end when the activity is destroyed; anything added after disposal
     * is disposed at once.
     */
    protected var disposables = CompositeDisposable()
    private var videoDialogFragment: VideoDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration, the @OnLifecycleEvent methods below are never invoked.
        lifecycle.addObserver(this)
    }

    open fun attemptPreRoll(trigger: PreRollHelper.PreRollTrigger): Boolean {
        var launched = false

        if (PreRollHelper.shouldLaunchPreRoll(trigger)) {
            launched = true
            videoDialogFragment = VideoDialogFragment.newInstance()
            videoDialogFragment!!.show(supportFragmentManager, "VideoDialogFragment")
        }
        // True only when the pre-roll dialog was shown, so callers can hold back their own action.
        return launched
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onActivityPaused() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onActivityResumed() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestroyed() {
        disposables.dispose()
    }

    override fun preRollComplete() {
        // The dialog is null when this activity launched no pre-roll, so the safe call skips
        // dismissal.
        videoDialogFragment?.dismissAllowingStateLoss()
        videoDialogFragment = null
        PreRollHelper.preRollComplete()
    }

}
