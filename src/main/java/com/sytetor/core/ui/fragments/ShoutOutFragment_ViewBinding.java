/*
 * Connects ShoutOutFragment's views to its fields and click methods, and ButterKnife.bind in
 * onViewCreated creates it. The constructor finds each required view by id in the inflated layout,
 * casts it to the field's type, and gives the four buttons listeners that call the matching
 * fragment method. unbind reverses every step, nulling the fields and removing listeners, and
 * throws if called a second time.
 */
package com.sytetor.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;
import com.sytetor.core.ui.views.ShoutOutButton;

public class ShoutOutFragment_ViewBinding implements Unbinder {
  private ShoutOutFragment target;

  /**
   * Clickable views kept so unbind can remove their listeners.
   */
  private View view7f090110;

  private View view7f0901cc;

  private View view7f0901e1;

  private View view7f0901fe;

  public ShoutOutFragment_ViewBinding(final ShoutOutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.listen_to_sample_btn, "field 'mListenToSampleBtn' and method 'listenToSample'");
    target.mListenToSampleBtn = Utils.castView(view, R.id.listen_to_sample_btn, "field 'mListenToSampleBtn'", ShoutOutButton.class);
    view7f090110 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // listenToSample takes no view, while the other three pass the clicked view on, which
        // recordShoutOut uses when it stops recording.
        target.listenToSample();
      }
    });
    view = Utils.findRequiredView(source, R.id.playback_btn, "field 'mPlaybackBtn' and method 'playbackShoutout'");
    target.mPlaybackBtn = Utils.castView(view, R.id.playback_btn, "field 'mPlaybackBtn'", ShoutOutButton.class);
    view7f0901cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playbackShoutout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'mRecordBtn' and method 'recordShoutOut'");
    target.mRecordBtn = Utils.castView(view, R.id.record_btn, "field 'mRecordBtn'", ShoutOutButton.class);
    view7f0901e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordShoutOut(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_in_btn, "field 'mSendInBtn' and method 'uploadShoutout'");
    target.mSendInBtn = Utils.castView(view, R.id.send_in_btn, "field 'mSendInBtn'", ShoutOutButton.class);
    view7f0901fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadShoutout(p0);
      }
    });
    target.mShoutoutHeaderImv = Utils.findRequiredViewAsType(source, R.id.shoutout_header_imv, "field 'mShoutoutHeaderImv'", ImageView.class);
    target.mUploadingOverlay = Utils.findRequiredViewAsType(source, R.id.uploading_overlay, "field 'mUploadingOverlay'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShoutOutFragment target = this.target;
    // A cleared target marks the binding as already undone, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListenToSampleBtn = null;
    target.mPlaybackBtn = null;
    target.mRecordBtn = null;
    target.mSendInBtn = null;
    target.mShoutoutHeaderImv = null;
    target.mUploadingOverlay = null;

    view7f090110.setOnClickListener(null);
    view7f090110 = null;
    view7f0901cc.setOnClickListener(null);
    view7f0901cc = null;
    view7f0901e1.setOnClickListener(null);
    view7f0901e1 = null;
    view7f0901fe.setOnClickListener(null);
    view7f0901fe = null;
  }
}
