/*
 * Lets the user hear a sample shout-out, record their own voice into one fixed m4a file in
 * external storage, play it back, and upload it with an optional name. onCreate fixes the file
 * path and reuses a recording left from before, and onViewCreated binds the views and takes the
 * shared audio player. Together, mAudioFile and mAudioRecorder hold the record state: a null file
 * means nothing is recorded, both set means recording, and a file with no recorder means a
 * finished take. Resuming the screen pauses any playing track and pausing it asks for Play again.
 * Rx subscriptions are collected in mDisposables.
 */
package com.sytetor.core.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.APIController;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.views.ShoutOutButton;
import com.sytetor.core.utils.FileUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class ShoutOutFragment extends BaseFragment {

    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RECORD_VOICE = 100;
    private static final String TAG = "ShoutOutFragment";
    /**
     * Single fixed name, so every new recording overwrites the previous one at the same path.
     */
    private static final String SHOUT_OUT_FILENAME = "shout-out.m4a";
    @BindView(R.id.listen_to_sample_btn)
    ShoutOutButton mListenToSampleBtn;
    @BindView(R.id.playback_btn)
    ShoutOutButton mPlaybackBtn;
    @BindView(R.id.record_btn)
    ShoutOutButton mRecordBtn;
    @BindView(R.id.send_in_btn)
    ShoutOutButton mSendInBtn;
    @BindView(R.id.shoutout_header_imv)
    ImageView mShoutoutHeaderImv;
    @BindView(R.id.uploading_overlay)
    RelativeLayout mUploadingOverlay;

    /**
     * Snapshot taken on resume; decides whether onFragmentPaused asks the track manager to play
     * again.
     */
    private boolean mWasSomethingPlaying = false;
    /**
     * Set when a recording starts and cleared when the record button stops it, so non-null
     * together with mAudioFile means recording is in progress.
     */
    private AudioRecorder mAudioRecorder;
    /**
     * Recorded file, or null when nothing has been recorded; playback and upload both refuse to
     * run while it is null.
     */
    private File mAudioFile;
    /**
     * Built on the first send when names are allowed, then reused, so later sends show the same
     * sheet with the text still in it.
     */
    private BottomSheetDialog mBottomSheetDialog = null;
    private String mShoutOutFilePath;
    private RxAudioPlayer mRxAudioPlayer;

    public static ShoutOutFragment newInstance() {
        return new ShoutOutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The path is fixed once here, and every later recording reuses it.
        mShoutOutFilePath = FileUtils.getExternalFolderForStorage() + File.separator + SHOUT_OUT_FILENAME;
        File testFile = new File(mShoutOutFilePath);
        // A file left at this path from an earlier visit counts as a finished recording, so
        // playback and upload work before the user records again.
        if (testFile.exists()) {
            mAudioFile = new File(mShoutOutFilePath);
        }

        getLifecycle().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shoutout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // One shared player serves both the sample and the user's recording.
        mRxAudioPlayer = RxAudioPlayer.getInstance();

        // The header URL is loaded only when the string resource is non-empty; the bundled
        // drawable is shown while loading and on failure, and stays as it is when no URL is set.
        if (!TextUtils.isEmpty(getResources().getString(R.string.shoutout_header_image_url))) {
            Picasso.get()
                    .load(getResources().getString(R.string.shoutout_header_image_url))
                    .placeholder(R.drawable.shoutout_header)
                    .error(R.drawable.shoutout_header)
                    .into(mShoutoutHeaderImv);
        }
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();

        // For example, if the radio is playing on entry, Pause is sent now and onFragmentPaused
        // later sends Play to whatever track is current then.
        mWasSomethingPlaying = TrackState.isSomethingPlaying(TrackManager.getInstance().getCurrent());
        if (mWasSomethingPlaying) {
            //Pause everything
            TrackManager.getInstance().requestTrackChange(TrackState.createAction(TrackManager.getInstance().getCurrent(),
                    TrackState.Action.Pause
            ));
        }
    }

    @Override
    protected void onFragmentPaused() {
        super.onFragmentPaused();

        if (mWasSomethingPlaying) {
            //Play again
            TrackManager.getInstance().requestTrackChange(TrackState.createAction(TrackManager.getInstance().getCurrent(),
                    TrackState.Action.Play
            ));
        }
    }

    @Override
    protected void onFragmentStopped() {
        super.onFragmentStopped();
    }

    @Override
    protected void onFragmentDestroyed() {
        super.onFragmentDestroyed();
        // A recording still running when the screen goes away is stopped, freeing the microphone
        // and the file.
        if (null != mAudioRecorder) {
            mAudioRecorder.stopRecord();
        }
    }

    @OnClick(R.id.listen_to_sample_btn)
    public void listenToSample() {
        // Works as a toggle on the shared player: if anything is playing, including the user's own
        // recording, it stops; otherwise the sample starts. The button is enabled on each onNext
        // and disabled on completion or error.
        if (null != mRxAudioPlayer.getMediaPlayer() && mRxAudioPlayer.getMediaPlayer().isPlaying()) {
            mRxAudioPlayer.stopPlay();
            mListenToSampleBtn.setEnabled(false);
        } else {
            mDisposables.add(
                    mRxAudioPlayer.play(RadioStationHelper.getInstance().getShoutOutSample())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean result) {
                                    mListenToSampleBtn.setEnabled(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mListenToSampleBtn.setEnabled(false);
                                }

                                @Override
                                public void onComplete() {
                                    mListenToSampleBtn.setEnabled(false);
                                }
                            })
            );
        }
    }

    /**
     * Three-way toggle. With no file, it prepares and starts recording. While recording, it
     * stops. If a file exists but nothing is recording, it discards the file and
     * starts again. The view may be null when called from the permission result or from the
     * recursion below.
     */
    @OnClick(R.id.record_btn)
    public void recordShoutOut(View view) {
        // When a permission is missing, this click only starts the request; a grant later calls
        // back in with a null view.
        if (!checkIfRecordPermissionGranted()) {
            Timber.v("recordShoutOut, !checkIfRecordPermissionGranted");
            return;
        }

        Timber.v("recordShoutOut, checkIfRecordPermissionGranted, null == mAudioFile ?? " + (null == mAudioFile));

        if (null == mAudioFile) {
            //We haven't recorded anything
            mAudioFile = new File(mShoutOutFilePath);
            mAudioRecorder = AudioRecorder.getInstance();
            boolean prepared = mAudioRecorder.prepareRecord(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, mAudioFile);
            Timber.v("recordShoutOut, prepared: " + prepared + ", mAudioFile: " + mAudioFile.getAbsolutePath());
            // The file is reset on failure so the next click retries through this branch instead
            // of treating a half-made file as a recording.
            if (!prepared) {
                Toast.makeText(getContext(), "Recording error", Toast.LENGTH_SHORT).show();
                mAudioFile = null;
                return;
            }
            mAudioRecorder.startRecord();

            mRecordBtn.setText(R.string.Stop_Recording);
            mRecordBtn.setEnabled(true);

        } else if (null != mAudioRecorder) {
            // stopRecord returns the length of the take, which is only logged.
            long lengthOfAudio = mAudioRecorder.stopRecord();
            // Dropped once stopped, so the next click does not take this branch again.
            mAudioRecorder = null;
            Timber.v("recordShoutOut, mAudioRecorder.stopRecord, lengthOfAudio: " + lengthOfAudio);
            ((Button) view).setText(R.string.Record_Your_Voice);
            mRecordBtn.setEnabled(false);
        } else {
            // Clearing the file and recursing with a null view sends the call into the first
            // branch, so a new take overwrites the old one.
            mAudioFile = null;
            recordShoutOut(null);
        }
    }

    @OnClick(R.id.playback_btn)
    public void playbackShoutout(View view) {
        // With nothing recorded the click is only logged and the user gets no message.
        if (null == mAudioFile) {
            Timber.e("playbackShoutout failed, null == mAudioFile");
            return;
        }

        // Plays the recording once on the shared player, enabling the button while it plays and
        // disabling it on completion or error; unlike the sample button, a second click does not
        // stop it.
        mDisposables.add(
                mRxAudioPlayer.play(PlayConfig.file(mAudioFile)
                        .looping(false)
                        .build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                mPlaybackBtn.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(getContext(), "playbackShoutout, onError", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                mPlaybackBtn.setEnabled(false);
                            }

                            @Override
                            public void onComplete() {
                                mPlaybackBtn.setEnabled(false);
                            }
                        })
        );
    }

    @OnClick(R.id.send_in_btn)
    public void uploadShoutout(View view) {
        // Without a recording no upload or name sheet is started.
        if (null == mAudioFile) {
            Toast.makeText(getContext(), "No shout out found to send in.", Toast.LENGTH_SHORT).show();
            return;
        }

        // When names are turned off, the file is sent at once with an empty name and no sheet is
        // shown.
        if (!getResources().getBoolean(R.bool.allow_shoutout_name)) {
            upload("");
            return;
        }

        if (null == mBottomSheetDialog) {
            mBottomSheetDialog = new BottomSheetDialog(getContext());
            View sheetView = getLayoutInflater().inflate(R.layout.shoutout_name_btm_sheet, null);
            EditText edt = sheetView.findViewById(R.id.shoutout_name_edt);
            // The upload sends whatever is in the field, an empty string included.
            sheetView.findViewById(R.id.shoutout_name_btn).setOnClickListener(v -> {
                //upload
                upload(edt.getText().toString());
            });
            mBottomSheetDialog.setContentView(sheetView);
        }

        //Show bottom sheet
        mBottomSheetDialog.show();
    }

    private void upload(String shoutOutName) {
        // Dismisses the name sheet when one exists; when names are off it was never built and
        // stays null.
        if (null != mBottomSheetDialog) mBottomSheetDialog.dismiss();

        // The overlay stays up until either result callback hides it, and the send button is
        // toggled back at the same time.
        mUploadingOverlay.setVisibility(View.VISIBLE);
        mSendInBtn.setEnabled(true);

        // Sends mAudioFile and the name on an io thread and handles the result on the main thread;
        // success and error both clear the overlay.
        mDisposables.add(
                APIController.getInstance().postShoutOutAudioFile(mAudioFile, shoutOutName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody responseBody) {
                                Toast.makeText(getContext(), R.string.thanks_for_sharing, Toast.LENGTH_SHORT).show();
                                mUploadingOverlay.setVisibility(View.GONE);
                                mSendInBtn.setEnabled(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "uploadShoutout, onError");
                                Toast.makeText(getContext(), R.string.shout_out_upload_error, Toast.LENGTH_SHORT).show();

                                mUploadingOverlay.setVisibility(View.GONE);
                                mSendInBtn.setEnabled(false);
                            }
                        })
        );
    }

    private boolean checkIfRecordPermissionGranted() {
        // Both are needed because the recording file lives in external storage as well as needing
        // the microphone.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Asked through the fragment, so the result comes back to onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RECORD_VOICE);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RECORD_VOICE:
                // Records only when the first and second results are granted, in the order asked
                // in checkIfRecordPermissionGranted; any other request code is ignored.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
                    recordShoutOut(null);
                else
                    Toast.makeText(getActivity(), "You need to allow permissions to record your voice.", Toast.LENGTH_SHORT).show();
        }
    }
}
