/*
 * Gives dialog fragments a shared CompositeDisposable that is emptied when the fragment reaches
 * ON_DESTROY. It does this by making the fragment an observer of its own lifecycle in onCreate.
 * The ON_START hook is empty so that subclasses can override it.
 */
package com.sytetor.core.ui.fragments

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.CompositeDisposable

open class BaseDialogFragment : DialogFragment(), LifecycleObserver {

    protected var mDisposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration, the annotated lifecycle methods below are never called.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onFragmentDestroyed() {
        if (mDisposables.size() > 0 && !mDisposables.isDisposed) {
            // clear() disposes the held subscriptions but leaves the container open for reuse.
            mDisposables.clear()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected open fun onFragmentStarted() {
    }
}
