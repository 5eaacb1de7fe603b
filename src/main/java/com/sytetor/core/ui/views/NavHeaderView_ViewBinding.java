/*
 * Assigns NavHeaderView's station logo ImageView from the child with id app_logo_imv and nulls it
 * again on unbind.
 */
package com.sytetor.core.ui.views;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class NavHeaderView_ViewBinding implements Unbinder {
  private NavHeaderView target;

  @UiThread
  public NavHeaderView_ViewBinding(NavHeaderView target) {
    this(target, target);
  }

  @UiThread
  public NavHeaderView_ViewBinding(NavHeaderView target, View source) {
    this.target = target;

    // Throws if no child with that id exists or if it is not an ImageView.
    target.mStationLogoImv = Utils.findRequiredViewAsType(source, R.id.app_logo_imv, "field 'mStationLogoImv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHeaderView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStationLogoImv = null;
  }
}
