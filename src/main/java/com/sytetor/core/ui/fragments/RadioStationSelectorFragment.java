/*
 * Shows two station buttons, labelling the current station's button "Playing" and the other
 * "Play". A click reports the chosen station to an optional listener, then switches stations
 * through the inherited mCurrentRadioStationHelper and relabels. Views are bound in onViewCreated,
 * which must come before any call to configureButtonStates.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytetor.core.R;

public class RadioStationSelectorFragment extends BaseFragment {

    @BindView(R.id.station1_selector_btn)
    TextView mSwitchStation1Btn;
    @BindView(R.id.station2_selector_btn)
    TextView mSwitchStation2Btn;

    /**
     * Optional and may stay null; clicks then only switch the station.
     */
    private OnStationClickedListener mOnStationClickedListener;

    public static RadioStationSelectorFragment newInstance() {
        return new RadioStationSelectorFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_stations, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede configureButtonStates, which dereferences both bound buttons.
        ButterKnife.bind(this, view);
        configureButtonStates();
    }

    public void setOnStationClickedListener(final OnStationClickedListener onStationClickedListener) {
        mOnStationClickedListener = onStationClickedListener;
    }

    @OnClick({R.id.station1_selector_btn, R.id.station2_selector_btn})
    public void stationChangeClicked(final View view) {
        // Station ids: 0 for the first button, 1 for the second
        final boolean firstButtonClicked = view.getId() == R.id.station1_selector_btn;
        if (mOnStationClickedListener != null) {
            // The listener is told before the early return, so it hears every click, including one
            // on the station already playing.
            mOnStationClickedListener.stationClicked(firstButtonClicked ? 0 : 1);
        }
        // Only the case of station 0 current and the first button clicked stops here; every other
        // combination goes on to switchRadioStation and a relabel.
        if (mCurrentRadioStationHelper.getStationId() == 0 && firstButtonClicked) {
            return;
        }
        mCurrentRadioStationHelper.switchRadioStation(firstButtonClicked ? 0 : 1);
        configureButtonStates();
    }

    /**
     * With station id 1, the first button reads Play and the second Playing; an id other than 0 or
     * 1 leaves both reading Play.
     */
    private void configureButtonStates() {
        mSwitchStation1Btn.setText(mCurrentRadioStationHelper.getStationId() == 0 ? R.string.Playing : R.string.Play);
        mSwitchStation2Btn.setText(mCurrentRadioStationHelper.getStationId() == 1 ? R.string.Playing : R.string.Play);
    }

    /**
     * Called with 0 for the first button and 1 for the second.
     */
    public interface OnStationClickedListener {
        void stationClicked(int station);
    }
}
