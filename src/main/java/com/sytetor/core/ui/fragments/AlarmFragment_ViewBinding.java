/*
 * Connects an AlarmFragment to its inflated layout. The constructor looks up each required view by
 * id under the given root and stores it in the matching fragment field, and it routes clicks on
 * the set button to setAlarmClicked. unbind reverses this by nulling the fields and detaching the
 * click listener. It works once per instance, and a second call throws.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class AlarmFragment_ViewBinding implements Unbinder {
    private AlarmFragment target;
    /**
     * Kept so that unbind can still detach the click listener after the fragment's own field has
     * been set to null.
     */
    private View mSetBtnView;

    public AlarmFragment_ViewBinding(AlarmFragment target, View source) {
        this.target = target;

        View view;
        // The description names the field and method that need this view, so a layout without
        // btnSet fails here with that text rather than leaving mSetBtn null.
        view = Utils.findRequiredView(source, R.id.btnSet, "field 'mSetBtn' and method 'setAlarmClicked'");

        target.mSetBtn = Utils.castView(view, R.id.btnSet, "field 'mSetBtn'", Button.class);
        mSetBtnView = view;

        // The debouncing listener passes clicks to doClick, so the fragment's click handler runs
        // only through this path.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setAlarmClicked();
            }
        });

        target.mCurH1Tv = Utils.findRequiredViewAsType(source, R.id.tvCurH1, "field 'mCurH1Tv'", TextView.class);
        target.mCurH2Tv = Utils.findRequiredViewAsType(source, R.id.tvCurH2, "field 'mCurH2Tv'", TextView.class);
        target.mCurM1Tv = Utils.findRequiredViewAsType(source, R.id.tvCurM1, "field 'mCurM1Tv'", TextView.class);
        target.mCurM2Tv = Utils.findRequiredViewAsType(source, R.id.tvCurM2, "field 'mCurM2Tv'", TextView.class);
        target.mCurAmPm = Utils.findRequiredViewAsType(source, R.id.tvCurAmPm, "field 'mCurAmPm'", TextView.class);
        target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'mTimePicker'", TimePicker.class);
    }

    @Override
    public void unbind() {
        AlarmFragment target = this.target;
        // target doubles as the bound flag, and null means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mSetBtn = null;
            target.mCurH1Tv = null;
            target.mCurH2Tv = null;
            target.mCurM1Tv = null;
            target.mCurM2Tv = null;
            target.mCurAmPm = null;
            target.mTimePicker = null;
            mSetBtnView.setOnClickListener(null);
            mSetBtnView = null;
        }
    }
}
