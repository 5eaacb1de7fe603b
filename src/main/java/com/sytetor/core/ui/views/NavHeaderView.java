package com.sytetor.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.observers.DisposableObserver;

/**
 * Navigation drawer header
 */
public class NavHeaderView extends ConstraintLayout {

    //<editor-fold desc="View Hooks">
    @BindView(R.id.app_logo_imv)
    ImageView mStationLogoImv;
    //</editor-fold>

    /**
     * Set while a station change subscription exists; the view holds it only while attached.
     */
    private DisposableObserver mRadioChangeObserver;

    public NavHeaderView(Context context) {
        this(context, null);
    }

    public NavHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_nav_header, this);
        ButterKnife.bind(this);

        multiStationSetup();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A header detached and attached again, as a scrolled drawer list does, follows changes
        // again.
        if (mRadioChangeObserver != null && mRadioChangeObserver.isDisposed()) {
            multiStationSetup();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The helper outlives this view, so the view stops listening once it leaves the window.
        if (mRadioChangeObserver != null) {
            mRadioChangeObserver.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Handle a multi station setup
     */
    private void multiStationSetup() {

        // With a single station, the layout's logo is kept and no subscription is made.
        if (!RadioStationHelper.getInstance().hasMultipleStations()) {
            return;
        }

        // Each emission re-reads the helper's current station logo, whatever the Boolean value is;
        // errors and completion are ignored.
        DisposableObserver radioChangeObserver = new DisposableObserver<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {
                //Set the station logo
                mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        //Let us know when a station is changed
        RadioStationHelper.getInstance().subscribeToRadioChanges(radioChangeObserver);
        mRadioChangeObserver = radioChangeObserver;

        //Set the station logo (initial)
        mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
    }
}
