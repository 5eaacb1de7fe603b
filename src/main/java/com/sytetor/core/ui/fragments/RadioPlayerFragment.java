/*
 * Shows the live radio player: current track title, artist and cover, a play/stop button and a
 * volume bar tied to the music stream. onViewCreated binds the views and sets up volume and
 * background. onFragmentStarted subscribes to the track list, the playback state and, when casting
 * is enabled, the cast player state, and keeps each observer in the inherited mDisposables. The
 * play button asks TrackManager to play or stop unless the activity starts a pre-roll first. With
 * several stations configured, a station change swaps the logo and the activity title.
 */
package com.sytetor.core.ui.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.MediaStatus;
import com.sytetor.core.R;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.views.AudioControlBtn;
import com.sytetor.core.utils.ChromeCastHelper;
import com.sytetor.core.utils.PreRollHelper;
import com.squareup.picasso.Picasso;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import timber.log.Timber;

public class RadioPlayerFragment extends BaseFragment {
    private static final String TAG = "RadioPlayerFragment";

    private AudioManager mAudioManager;

    @BindView(R.id.playing_state_btn)
    AudioControlBtn mPlayingStateBtn;

    @BindView(R.id.tvAlbumTitle)
    TextView mTitleTv;

    @BindView(R.id.tvAlbumArtist)
    TextView mArtistTv;

    @BindView(R.id.currentTrackCoverImv)
    ImageView mTrackCoverImv;

    @BindView(R.id.skbVolume)
    SeekBar mVolumeSeekBar;

    /**
     * Looked up with findViewById rather than bound, so they are null when the layout lacks these
     * ids, and each use checks for that.
     */
    private ImageView mStationLogoImv;
    private ImageView mBackgroundImv;

    public RadioPlayerFragment() {
    }

    public static RadioPlayerFragment newInstance() {
        return new RadioPlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_player, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the stream's own maximum, so each bar position is one volume step; a
        // maximum of 15 gives positions 0..15.
        mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        mStationLogoImv = view.findViewById(R.id.stationLogoImv);
        mBackgroundImv = view.findViewById(R.id.bg_imv);

        // The listener is attached after setProgress, so the initial value is not written back to
        // the stream.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int volume, boolean b) {
                // Any change, by the user or by code, sets the volume and shows the system volume
                // UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The background loads only when the configured URL is non-empty and the layout has the
        // view.
        if ( !TextUtils.isEmpty(getString(R.string.player_bg_url)) && mBackgroundImv!=null) {
            Picasso.get().load( getString(R.string.player_bg_url) )
                    .fit()
                    .into(mBackgroundImv);
        }

    }

    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();
        Timber.v("onFragmentStarted");


        // Runs on every start, so the station subscription and logo are set up again after each
        // stop.
        multiStationSetup();


        mDisposables.add( DataManager.getInstance().subscribeForTrackListUpdates( new DisposableObserver<List<TrackData>>()  {
            @Override
            public void onNext(List<TrackData> trackData) {
                // Only the first entry is shown; a null or empty list blanks the texts and shows
                // the default cover.
                if ( trackData==null || trackData.isEmpty() ) {
                    updateTrackInfo(null);
                } else {
                    updateTrackInfo(trackData.get(0));
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "getTrackListing");
            }

            @Override
            public void onComplete() {

            }
        } ) );

        // This observer and the cast observer drive the same button, so while casting whichever
        // emits last decides its state.
        DisposableObserver trackStateObserver = new DisposableObserver<TrackState>()  {
            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(TrackState trackState) {
                boolean playing = TrackState.isRadioStreamPlaying(trackState);
                mPlayingStateBtn.update(playing);
            }
        };

        if ( ChromeCastHelper.isCastEnabled( getContext()) ) {
            DisposableObserver castStateObserver = new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer chromeCastState) {
                    Timber.d(ChromeCastPlayer.stateToString(chromeCastState));

                    // Any cast state other than playing, buffering included, shows the button as
                    // not playing.
                    if ( chromeCastState == MediaStatus.PLAYER_STATE_PLAYING ) {
                        mPlayingStateBtn.update(true);
                    } else {
                        mPlayingStateBtn.update(false);
                    }
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(Throwable e) {}

            };
            mDisposables.add(castStateObserver);
            ChromeCastPlayer.getInstance().subscribeToUpdates(castStateObserver);
        }

        mDisposables.add(trackStateObserver) ;
        TrackManager.getInstance().subscribeToTrackState(trackStateObserver);

        // Update title
        if ( getActivity()!=null && RadioStationHelper.getInstance().hasMultipleStations())
            getActivity().setTitle(RadioStationHelper.getInstance().getRadioLabel());
    }

    @Override
    protected void onFragmentStopped() {
        super.onFragmentStopped();
        Timber.v("onFragmentStopped");
    }

    /**
     * Operations for app configured with multiple radio stations
     */
    private void multiStationSetup() {
        // With a single station nothing is subscribed, and logo and title are left as they are.
        if ( !RadioStationHelper.getInstance().hasMultipleStations() ) {
            return;
        }


        // Changing between multiple radio stations
        DisposableObserver stationChangedObs = new DisposableObserver<Boolean>()  {
            // The emitted Boolean is ignored; each emission rereads the current station's logo and
            // label.
            @Override
            public void onNext(Boolean changed) {
                // Change logo
                if ( mStationLogoImv!=null )
                    mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
                // and title
                if ( getActivity()!=null )
                    getActivity().setTitle(RadioStationHelper.getInstance().getRadioLabel());
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {}
        };
        RadioStationHelper.getInstance().subscribeToRadioChanges(stationChangedObs);
        mDisposables.add(stationChangedObs) ;


        // The logo is also set directly here, without waiting for a station change event.
        if ( mStationLogoImv!=null )
            mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());


    }




    /**
     * Triggered by pressing play / pause
     */
    @OnClick(R.id.playing_state_btn)
    public void playStopBtnClicked(View view) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if ( mainActivity==null ) {
            return;
        }
        // When the activity starts a pre-roll for the play button, the press goes no further.
        boolean didPreroll = mainActivity.attemptPreRoll(PreRollHelper.PreRollTrigger.PlayBtn);
        if ( didPreroll ) {
            return;
        }
        // The current state picks the toggle: a playing radio stream gets Stop, and anything else,
        // such as a podcast playing, gets Play.
        boolean playing = TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent());
        TrackState.Action action = playing ? TrackState.Action.Stop : TrackState.Action.Play;
        TrackState trackState = TrackState.createRadioAction(action);
        TrackManager.getInstance().requestTrackChange(trackState);
    }

    private void updateTrackInfo(TrackData trackData) {
        // Null track data blanks title and artist and shows the station's default cover.
        String trackTitle = trackData==null ? "" : trackData.getTitle();
        mTitleTv.setText(trackTitle);

        String artistTxt = trackData!=null ? trackData.getArtist() : "";
        mArtistTv.setText(artistTxt);

        // The default cover is also the placeholder and error image, so a failed load still shows
        // it.
        if ( trackData!=null && trackData.hasThumbnail() ) {
            Picasso.get().load( trackData.getThumbnailUrl() )
                    .fit()
                    .placeholder(RadioStationHelper.getInstance().getDefaultCover())
                    .error(RadioStationHelper.getInstance().getDefaultCover()).into(mTrackCoverImv);
        } else {
            mTrackCoverImv.setImageResource(RadioStationHelper.getInstance().getDefaultCover());
        }
    }
}
