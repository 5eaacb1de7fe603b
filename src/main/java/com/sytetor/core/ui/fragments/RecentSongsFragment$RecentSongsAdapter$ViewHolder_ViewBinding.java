/*
 * Fills a recent-songs row holder's artist, title, thumbnail and thumbnail-container fields from
 * its item view, throwing with the field's name if an id is missing or of the wrong type. No
 * listeners are bound, so unbind only nulls the four fields, and it can run once.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

/**
 * Butter Knife generated view binder class for the recent songs view holder.
 */
public class RecentSongsFragment$RecentSongsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentSongsFragment.RecentSongsAdapter.ViewHolder target;

  /**
   * Runs when the holder's constructor calls ButterKnife.bind, before that constructor reads
   * mThumbContainer.
   */
  public RecentSongsFragment$RecentSongsAdapter$ViewHolder_ViewBinding(RecentSongsFragment.RecentSongsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.song_artist_tv, "field 'mArtistTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.song_title_tv, "field 'mTitleTv'", TextView.class);
    target.mThumbImv = Utils.findRequiredViewAsType(source, R.id.song_thumbnail_imv, "field 'mThumbImv'", ImageView.class);
    target.mThumbContainer = Utils.findRequiredViewAsType(source, R.id.song_thumbnail_container, "field 'mThumbContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecentSongsFragment.RecentSongsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArtistTv = null;
    target.mTitleTv = null;
    target.mThumbImv = null;
    target.mThumbContainer = null;
  }
}
