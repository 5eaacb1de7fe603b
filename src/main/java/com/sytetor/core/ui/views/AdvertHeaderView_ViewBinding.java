/*
 * Assigns AdvertHeaderView's WebView field from the child with id advert_wbv and nulls it again on
 * unbind.
 */
package com.sytetor.core.ui.views;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class AdvertHeaderView_ViewBinding implements Unbinder {
  private AdvertHeaderView target;

  @UiThread
  public AdvertHeaderView_ViewBinding(AdvertHeaderView target) {
    // Uses the target itself as the view that is searched for the child.
    this(target, target);
  }

  @UiThread
  public AdvertHeaderView_ViewBinding(AdvertHeaderView target, View source) {
    this.target = target;

    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.advert_wbv, "field 'mContentWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertHeaderView target = this.target;
    // Unbinding works once; target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentWebView = null;
  }
}
