/*
 * Holds the current playback TrackState in a lazily created singleton whose BehaviorSubject the
 * player side and the UI can observe. requestTrackChange routes each update. It hands the update
 * to ChromeCastPlayer while a cast session is active, unless the update is marked for the internal
 * player. Otherwise it drops updates that TrackState.isChangeNecessary rejects, starts
 * PlayerService when nothing has played yet or the state is Idle, and then publishes the update.
 * It also keeps a podcast Bundle that callers can save and read back.
 */
package com.sytetor.core.services;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.utils.ChromeCastHelper;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

public class TrackManager {
    private static final String TAG = "TrackManager";
    /**
     * New subscribers get the latest state right away. getValue is null until the first update is
     * published.
     */
    private BehaviorSubject<TrackState> mStateSource = BehaviorSubject.create();
    private static TrackManager sInstance;
    private Bundle mSavedPodCastBundle;

    private TrackManager() {}

    public static TrackManager getInstance() {
        if (sInstance == null) {
            sInstance = new TrackManager();
        }

        return sInstance;
    }

    public void subscribeToTrackState(DisposableObserver<TrackState> observer) {
        mStateSource.subscribe(observer);
    }

    public TrackState getCurrent() {
        // Null before any update has been published, so callers must handle a null state.
        TrackState current = mStateSource.getValue();

        if (current != null) {
            Timber.i("TrackState current: " + current.toString());
        }

        return current;
    }

    /**
     * Synchronized so the check, service start and publish sequence of one request cannot
     * interleave with another.
     */
    public synchronized void requestTrackChange(TrackState update) {
        Timber.d("requestTrackChange, requested update: " + update.toString());

        // If chromecast is active, hand the update to ChromeCastPlayer instead of the local player.
        if (ChromeCastHelper.isCastEnabled(SyteTorApp.getContext()) && ChromeCastPlayer.getInstance().getChromeCastManager().isActive() && !update.mForInternalPlayer) {
            ChromeCastPlayer.getInstance().handleTrackUpdate(update);

            return;
        }

        // Compared with the latest published state, which is null on the very first request.
        if (!TrackState.isChangeNecessary(mStateSource.getValue(), update)) {
            Timber.d("requestTrackChange, !isChangeNecessary, returning.");

            return;
        }

        // On Android O and later the service is started with startForegroundService, and the
        // platform then requires the service to call startForeground shortly after.
        if (getCurrent() == null || getCurrent().mUpdate == TrackState.Update.Idle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SyteTorApp.getContext().startForegroundService(new Intent(SyteTorApp.getContext(), PlayerService.class));
            } else {
                SyteTorApp.getContext().startService(new Intent(SyteTorApp.getContext(), PlayerService.class));
            }
        }

        mStateSource.onNext(update);
    }

    public Bundle getSavedPodCastBundle() {
        return mSavedPodCastBundle;
    }

    public void setSavedPodCastBundle(Bundle savedPodCastBundle) {
        mSavedPodCastBundle = savedPodCastBundle;
    }
}
