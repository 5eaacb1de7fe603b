/*
 * Connects WebViewFragment to its layout: the constructor looks up the WebView, spinner and
 * toolbar into the fragment's fields and attaches click listeners from the three buttons to the
 * fragment's reload, forward and back methods. The buttons are kept in fields so unbind can detach
 * those listeners, and unbind clears the fragment's view fields as well.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  private View view7f09006e;

  private View view7f090069;

  private View view7f09006d;

  public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from the layout or the view has another
    // type, naming the field in the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'mWebView'", WebView.class);
    target.mLoadingSpinner = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'mLoadingSpinner'", ProgressBar.class);
    target.mNavControls = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'mNavControls'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'reloadClicked'");
    view7f09006e = view;
    // The debouncing listener ignores a click that arrives immediately after a previous one, so a
    // quick double tap calls reloadClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloadClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'nextClicked'");
    view7f090069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPre, "method 'previousClicked'");
    view7f09006d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previousClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadingSpinner = null;
    target.mNavControls = null;

    // Removing the listener stops the button from calling into a fragment whose view is gone.
    view7f09006e.setOnClickListener(null);
    view7f09006e = null;
    view7f090069.setOnClickListener(null);
    view7f090069 = null;
    view7f09006d.setOnClickListener(null);
    view7f09006d = null;
  }
}
