/*
 * Binds the recent-songs fragment's swipe-refresh layout and list fields to views in its layout,
 * throwing if either is missing or mistyped, and nulls both in unbind. No listeners are set here;
 * the refresh listener is attached in the fragment's onViewCreated.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

/**
 * Butter Knife generated view binder class for the recent songs fragment.
 */
public class RecentSongsFragment_ViewBinding implements Unbinder {
  private RecentSongsFragment target;

  public RecentSongsFragment_ViewBinding(RecentSongsFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecentSongsRv = Utils.findRequiredViewAsType(source, R.id.song_list_rcv, "field 'mRecentSongsRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecentSongsFragment target = this.target;
    // Only the first unbind proceeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecentSongsRv = null;
  }
}
