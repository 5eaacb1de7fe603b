/*
 * Fills the fragment's swipe layout, list and mini player fields from its view by id and sets them
 * back to null on unbind. Each lookup throws if its id is missing or the view has another type,
 * and a second unbind throws as well.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;
import com.sytetor.core.ui.views.PodcastMiniPlayerView;

public class PodcastListFragment_ViewBinding implements Unbinder {
  private PodcastListFragment target;

  public PodcastListFragment_ViewBinding(PodcastListFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPodcastsRv = Utils.findRequiredViewAsType(source, R.id.podcast_list_rcv, "field 'mPodcastsRv'", RecyclerView.class);
    target.mMiniPodcastPlayer = Utils.findRequiredViewAsType(source, R.id.mini_podcast_player_v, "field 'mMiniPodcastPlayer'", PodcastMiniPlayerView.class);
  }

  @Override
  public void unbind() {
    PodcastListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPodcastsRv = null;
    target.mMiniPodcastPlayer = null;
  }
}
