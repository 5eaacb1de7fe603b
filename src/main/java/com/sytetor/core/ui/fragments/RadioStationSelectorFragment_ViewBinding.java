/*
 * Binds the selector fragment's two button fields and sends clicks on either button to
 * stationChangeClicked with the clicked view, so the fragment tells the buttons apart by id. Both
 * lookups are required and throw if an id is missing or not a TextView. unbind clears the fields
 * and both listeners, and throws if called twice.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

/**
 * Butter Knife generated view binder class for the radio station selector fragment.
 */
public class RadioStationSelectorFragment_ViewBinding implements Unbinder {
  private RadioStationSelectorFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can remove listeners after those fields are
   * cleared.
   */
  private View station1ButtonView;
  private View station2ButtonView;

  public RadioStationSelectorFragment_ViewBinding(final RadioStationSelectorFragment target, View source) {
    this.target = target;

    // One local serves both lookups; each view is stored in its field before the local is
    // reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.station1_selector_btn, "field 'mSwitchStation1Btn' and method 'stationChangeClicked'");
    target.mSwitchStation1Btn = Utils.castView(view, R.id.station1_selector_btn, "field 'mSwitchStation1Btn'", TextView.class);
    station1ButtonView = view;
    // Debounced, and passes v on so stationChangeClicked can compare its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stationChangeClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.station2_selector_btn, "field 'mSwitchStation2Btn' and method 'stationChangeClicked'");
    target.mSwitchStation2Btn = Utils.castView(view, R.id.station2_selector_btn, "field 'mSwitchStation2Btn'", TextView.class);
    station2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stationChangeClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RadioStationSelectorFragment target = this.target;
    // Nulling target first turns any repeat call into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchStation1Btn = null;
    target.mSwitchStation2Btn = null;

    // Detaching the listeners releases the anonymous classes' references to the fragment.
    station1ButtonView.setOnClickListener(null);
    station1ButtonView = null;
    station2ButtonView.setOnClickListener(null);
    station2ButtonView = null;
  }
}
