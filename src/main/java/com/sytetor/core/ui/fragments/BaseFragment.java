/*
 * Base for the app's fragments: it gives subclasses the shared RadioStationHelper and a
 * CompositeDisposable for their subscriptions. onCreate registers it as its own lifecycle
 * observer, so the empty protected hooks run on each start, pause, resume and stop for subclasses
 * to override.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment implements LifecycleObserver {

    protected CompositeDisposable mDisposables = new CompositeDisposable();
    protected RadioStationHelper mCurrentRadioStationHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentRadioStationHelper = RadioStationHelper.getInstance();

        getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onFragmentStarted() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onFragmentPaused() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onFragmentResumed() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onFragmentStopped() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onFragmentDestroyed() {
        // Once disposed, the composite stays disposed, and any later add disposes its argument at
        // once instead of holding it.
        if (mDisposables.size() > 0 && !mDisposables.isDisposed()) {
            mDisposables.dispose();
            mDisposables.clear();
        }
    }
}
