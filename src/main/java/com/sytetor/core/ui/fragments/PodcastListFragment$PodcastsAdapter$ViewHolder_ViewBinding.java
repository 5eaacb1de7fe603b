/*
 * Fills the four view fields of a podcast row holder from its row view and sets them back to null
 * on unbind. The constructor needs every id present in the row layout, and unbind may run only
 * once.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class PodcastListFragment$PodcastsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PodcastListFragment.PodcastsAdapter.ViewHolder target;

  public PodcastListFragment$PodcastsAdapter$ViewHolder_ViewBinding(
      PodcastListFragment.PodcastsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.linearlayout_parent, "field 'mContainer'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.podcast_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.podcast_desc_tv, "field 'mDescTv'", TextView.class);
    target.mThumbImv = Utils.findRequiredViewAsType(source, R.id.podcast_thumbnail_imv, "field 'mThumbImv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PodcastListFragment.PodcastsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.mContainer = null;
    target.mTitleTv = null;
    target.mDescTv = null;
    target.mThumbImv = null;
  }
}
