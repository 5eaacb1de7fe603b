/*
 * Fills YouTubeListFragment's swipe layout and RecyclerView fields from the given view, and clears
 * both fields when unbound.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class YouTubeListFragment_ViewBinding implements Unbinder {
  private YouTubeListFragment target;

  public YouTubeListFragment_ViewBinding(YouTubeListFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPodcastsRv = Utils.findRequiredViewAsType(source, R.id.podcast_list_rcv, "field 'mPodcastsRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    YouTubeListFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPodcastsRv = null;
  }
}
