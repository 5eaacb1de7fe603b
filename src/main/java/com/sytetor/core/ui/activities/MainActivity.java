/*
 * Main screen, hosting a container view that handles the drawer, the radio player and notices
 * through MainContainerInterface. onCreate binds views and subscribes to station changes so the
 * radio player reloads. It starts radio playback either at once, when no pre-roll runs and
 * play_on_launch is set, or later in preRollComplete. Resume and pause forward to ChromeCastPlayer
 * and register or unregister with EventBus, so player errors only show a dialog while the activity
 * is in the foreground. On destroy, playback stops unless the notification is meant to persist.
 */
package com.sytetor.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.kjrn.android.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.PlayerError;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.StreamInActiveDialog;
import com.sytetor.core.ui.interfaces.MainContainerInterface;
import com.sytetor.core.ui.interfaces.OnMenuOptionSelectedListener;
import com.sytetor.core.utils.ChromeCastHelper;
import com.sytetor.core.utils.PreRollHelper;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements OnMenuOptionSelectedListener {
    private static final String TAG = "MainActivity";

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    private ChromeCastPlayer mChromeCastPlayer;
    private MainContainerInterface mMainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sytetor.core.R.layout.activity_main);

        // Binds mToolbar through MainActivity_ViewBinding before setSupportActionBar uses it.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        // The main_container view must implement MainContainerInterface, or this cast throws
        // ClassCastException.
        mMainContainer = (MainContainerInterface) findViewById(com.sytetor.core.R.id.main_container);
        mMainContainer.bindToActivity(this);

        if (ChromeCastHelper.isCastEnabled(this))
            mToolbar.inflateMenu(com.sytetor.core.R.menu.main_menu);

        // Every emission reloads the radio player and ignores the value. Errors and completion are
        // ignored.
        DisposableObserver<Boolean> radioChangeObserver = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean changed) {
                mMainContainer.loadRadioPlayer();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        RadioStationHelper.getInstance().subscribeToRadioChanges(radioChangeObserver);
        // The subject replays its last value, so if a station was switched earlier,
        // loadRadioPlayer runs during this subscribe call.
        getDisposables().add(radioChangeObserver);

        // When a pre-roll starts, playback is deferred to preRollComplete. Otherwise
        // play_on_launch decides, and only when a station is selected.
        if (!attemptPreRoll(PreRollHelper.PreRollTrigger.Main) && RadioStationHelper.getInstance().hasStationBeenSelected()) {
            if (getResources().getBoolean(com.sytetor.core.R.bool.play_on_launch))
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
        }

        // Stays null when casting is disabled, which is why resume and pause check it for null.
        if (ChromeCastHelper.isCastEnabled(this))
            mChromeCastPlayer = ChromeCastPlayer.getInstance();

        if (SyteTorApp.wasLaunchedFromNotification()) {
            mMainContainer.loadNotices();

            // Clearing the flag stops a later onCreate from loading notices again.
            SyteTorApp.setWasLaunchedFromNotification(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. Because setIntent is not called, getIntent still returns the launch intent.
        Timber.d("onNewIntent, intent=" + intent);
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();

        if (mChromeCastPlayer != null)
            mChromeCastPlayer.onActivityResumed();

        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();

        if (mChromeCastPlayer != null)
            mChromeCastPlayer.onActivityPaused();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();

        // The Stop request goes through TrackManager, so it reaches the cast player when a cast
        // session is active.
        if (!getResources().getBoolean(com.sytetor.core.R.bool.persist_notification_on_app_close)) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop));

            // Reset so the pre-roll can run again
            PreRollHelper.INSTANCE.setHasPreRollExecuted(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when the container reports it handled it.
        if (mMainContainer != null && mMainContainer.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void loadMenuItem(Fragment fragment, String fragmentTitle) {
        // A null fragment only closes the drawer. An empty title leaves the current title
        // unchanged.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.sytetor.core.R.id.fragment_container, fragment)
                    .commit();

            if (!TextUtils.isEmpty(fragmentTitle)) {
                setTitle(fragmentTitle);
            }
        }

        mMainContainer.closeDrawer();
    }

    @Override
    public void toggleDrawerVisibility() {
        mMainContainer.toggleDrawerState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (ChromeCastHelper.isCastEnabled(this)) {
            // mChromeCastPlayer was set in onCreate under the same isCastEnabled check, so it is
            // non-null here.
            if (ChromeCastPlayer.getInstance().isSupported()) {
                getMenuInflater().inflate(com.sytetor.core.R.menu.main_menu, menu);

                mChromeCastPlayer.getChromeCastManager().setMediaRouteMenuItem(CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                        menu,
                        com.sytetor.core.R.id.media_route_menu_item));
            }

        }

        // Returning true shows the menu even when no cast button was added.
        return true;
    }

    @Override
    public void preRollComplete() {
        super.preRollComplete();

        // Unlike launch, this path does not check play_on_launch; it plays whenever a station is
        // selected.
        if (RadioStationHelper.getInstance().hasStationBeenSelected()) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread. Events arrive only between resume and
     * pause, while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPlayerError(PlayerError playerError) {
        if (!getResources().getBoolean(com.sytetor.core.R.bool.show_stream_unavailable_dialog)) {
            return;
        }

        StreamInActiveDialog dialog = new StreamInActiveDialog();
        dialog.show(getSupportFragmentManager(), "StreamInActiveDialog");
    }
}
