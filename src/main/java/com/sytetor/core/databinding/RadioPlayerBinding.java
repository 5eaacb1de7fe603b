/*
 * Declares the typed binding for the fragment_radio_player layout. It holds its named views as
 * final fields and one bindable flag, appHasTrackInformation, whose abstract setter a subclass
 * implements to update the views. The static inflate and bind overloads all pass that layout id to
 * ViewDataBinding, using DataBindingUtil's default component unless one is given.
 */
package com.sytetor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sytetor.core.R;
import com.sytetor.core.ui.views.AdvertHeaderView;
import com.sytetor.core.ui.views.AudioControlBtn;

public abstract class RadioPlayerBinding extends ViewDataBinding {
  @NonNull
  public final AdvertHeaderView adHeaderV;

  @NonNull
  public final ImageView bgImv;

  @NonNull
  public final LinearLayout controlBarLl;

  @NonNull
  public final ImageView currentTrackCoverImv;

  @NonNull
  public final AudioControlBtn playingStateBtn;

  @NonNull
  public final SeekBar skbVolume;

  @NonNull
  public final ImageView stationLogoImv;

  @NonNull
  public final TextView tvAlbumArtist;

  @NonNull
  public final TextView tvAlbumTitle;

  @NonNull
  public final ImageView volDownBtn;

  @NonNull
  public final ImageView volUpBtn;

  /**
   * Read by getAppHasTrackInformation; it changes only through the subclass's setter, which also
   * schedules the view update.
   */
  @Bindable
  protected boolean mAppHasTrackInformation;

  /**
   * The view arguments come already resolved from the layout, in this order; _localFieldCount is
   * the number of observable fields the binding tracks.
   */
  protected RadioPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdvertHeaderView adHeaderV, ImageView bgImv, LinearLayout controlBarLl,
      ImageView currentTrackCoverImv, AudioControlBtn playingStateBtn, SeekBar skbVolume,
      ImageView stationLogoImv, TextView tvAlbumArtist, TextView tvAlbumTitle, ImageView volDownBtn,
      ImageView volUpBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adHeaderV = adHeaderV;
    this.bgImv = bgImv;
    this.controlBarLl = controlBarLl;
    this.currentTrackCoverImv = currentTrackCoverImv;
    this.playingStateBtn = playingStateBtn;
    this.skbVolume = skbVolume;
    this.stationLogoImv = stationLogoImv;
    this.tvAlbumArtist = tvAlbumArtist;
    this.tvAlbumTitle = tvAlbumTitle;
    this.volDownBtn = volDownBtn;
    this.volUpBtn = volUpBtn;
  }

  public abstract void setAppHasTrackInformation(boolean appHasTrackInformation);

  public boolean getAppHasTrackInformation() {
    return mAppHasTrackInformation;
  }

  /**
   * root and attachToRoot keep LayoutInflater's meaning: when attachToRoot is false, root only
   * supplies layout params for the inflated top view.
   */
  @NonNull
  public static RadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RadioPlayerBinding>inflateInternal(inflater, R.layout.fragment_radio_player, root, attachToRoot, component);
  }

  @NonNull
  public static RadioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RadioPlayerBinding>inflateInternal(inflater, R.layout.fragment_radio_player, null, false, component);
  }

  /**
   * The view must be the top view of an inflated fragment_radio_player layout; the result is cast
   * to this type.
   */
  public static RadioPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RadioPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (RadioPlayerBinding)bind(component, view, R.layout.fragment_radio_player);
  }
}
