/*
 * Binds a RadioPlayerFragment's title, artist, cover, play/stop button and volume bar fields to
 * views found by id in an inflated layout, and routes play/stop clicks to the fragment's
 * playStopBtnClicked. Each lookup is required, so a missing id or a view of the wrong type throws
 * at bind time. unbind reverses all of it, clearing both the fields and the click listener, and
 * may run only once.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;
import com.sytetor.core.ui.views.AudioControlBtn;

/**
 * Butter Knife generated view binder class for the radio player fragment.
 */
public class RadioPlayerFragment_ViewBinding implements Unbinder {
  private RadioPlayerFragment target;

  /**
   * Held here so unbind can still reach the button to detach its listener after the fragment's
   * field has been nulled.
   */
  private View playingStateBtnView;

  public RadioPlayerFragment_ViewBinding(final RadioPlayerFragment target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tvAlbumTitle, "field 'mTitleTv'", TextView.class);
    target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tvAlbumArtist, "field 'mArtistTv'", TextView.class);
    target.mTrackCoverImv = Utils.findRequiredViewAsType(source, R.id.currentTrackCoverImv,
        "field 'mTrackCoverImv'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.playing_state_btn, "field 'mPlayingStateBtn' and method 'playStopBtnClicked'");
    target.mPlayingStateBtn = Utils.castView(view, R.id.playing_state_btn, "field 'mPlayingStateBtn'", AudioControlBtn.class);
    playingStateBtnView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before its reset is posted, so
    // a quick double tap reaches playStopBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playStopBtnClicked(v);
      }
    });
    target.mVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.skbVolume, "field 'mVolumeSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    RadioPlayerFragment target = this.target;
    // target is nulled before anything else, so a second unbind hits this check and throws instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mArtistTv = null;
    target.mTrackCoverImv = null;
    target.mPlayingStateBtn = null;
    target.mVolumeSeekBar = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer keeps it alive.
    playingStateBtnView.setOnClickListener(null);
    playingStateBtnView = null;
  }
}
