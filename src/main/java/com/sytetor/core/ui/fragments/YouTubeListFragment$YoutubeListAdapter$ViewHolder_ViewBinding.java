/*
 * Fills a YouTube list row holder's title, description and thumbnail fields from its item view,
 * and clears them again on unbind.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class YouTubeListFragment$YoutubeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YouTubeListFragment.YoutubeListAdapter.ViewHolder target;

  public YouTubeListFragment$YoutubeListAdapter$ViewHolder_ViewBinding(YouTubeListFragment.YoutubeListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.podcast_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.podcast_desc_tv, "field 'mDescTv'", TextView.class);
    target.mThumbImv = Utils.findRequiredViewAsType(source, R.id.podcast_thumbnail_imv, "field 'mThumbImv'", ImageView.class);
  }

  @Override
  public void unbind() {
    YouTubeListFragment.YoutubeListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mDescTv = null;
    target.mThumbImv = null;
  }
}
