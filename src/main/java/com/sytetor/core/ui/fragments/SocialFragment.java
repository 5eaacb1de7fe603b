/*
 * Shows the station's social and contact buttons, each visible only when the station helper
 * returns a URL for its source. initButtons stores that URL as the button's view tag and registers
 * this fragment as the click listener. onClick reads the tag back and, by button id, opens a
 * website, an email, a phone call or the SMS app through MiscUtils. Only a failed call shows an
 * alert.
 */
package com.sytetor.core.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytetor.core.AppConstants;
import com.sytetor.core.R;
import com.sytetor.core.ui.views.CustomSocialButton;
import com.sytetor.core.utils.MiscUtils;

public class SocialFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "SocialFragment";

    public static SocialFragment newInstance() {
        return new SocialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_social, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initButtons(view);
    }

    private void initButtons(View view) {
        // Each id in BTN_RES_IDS maps to exactly one social source in the switch below.
        for (int b = 0; b < BTN_RES_IDS.length; b++) {
            String url = null;
            CustomSocialButton btn = view.findViewById(BTN_RES_IDS[b]);

            switch (BTN_RES_IDS[b]) {
                case R.id.btnFacebook :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Facebook);
                    break;
                case R.id.btnTwitter :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Twitter);
                    break;
                case R.id.btnInstagram :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Instagram);
                    break;
                case R.id.btnSpotify :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Spotify);
                    break;
                case R.id.btnYoutube :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.YouTube);
                    break;
                case R.id.btnSoundCloud :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Soundcloud);
                    break;
                case R.id.btnWebsite :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Website);
                    break;
                case R.id.btnEmail :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Email);
                    break;
                case R.id.btnPhone :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Phone);
                    break;
                case R.id.btnMessage :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Sms);
                    break;
                case R.id.btnPrayer :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Prayer);
                    break;
                case R.id.btnTextStudio :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.TextStudio);
                    break;
                case R.id.btnSnapchat :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Snapchat);
                    break;
                case R.id.btnStoryLine :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.StoryLine);
                    break;
                case R.id.btnPinterest :
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Pinterest);
                    break;
            }

            // A null or empty URL hides the button with no space kept and no listener, so onClick
            // only ever sees buttons whose tag holds a URL.
            if (TextUtils.isEmpty(url)) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setTag(url);
                btn.setOnClickListener(this);
            }
        }
    }

    /**
     * Every id here has a case both in initButtons and in onClick, fifteen in each.
     */
    private static final int[] BTN_RES_IDS = {
            R.id.btnFacebook,
            R.id.btnTwitter,
            R.id.btnInstagram,
            R.id.btnSpotify,
            R.id.btnYoutube,
            R.id.btnSoundCloud,
            R.id.btnWebsite,
            R.id.btnPhone,
            R.id.btnEmail,
            R.id.btnMessage,
            R.id.btnPrayer,
            R.id.btnTextStudio,
            R.id.btnSnapchat,
            R.id.btnStoryLine,
            R.id.btnPinterest
    };

    @Override
    public void onClick(View v) {
        // The tag is the URL stored in initButtons.
        String url = (String)v.getTag();
        // Only the call branch can set this to false, so the other branches never show the alert.
        boolean success = true;

        switch (v.getId()) {
            case R.id.btnFacebook :
            case R.id.btnTwitter :
            case R.id.btnInstagram :
            case R.id.btnSpotify :
            case R.id.btnYoutube :
            case R.id.btnSoundCloud :
            case R.id.btnWebsite :
            case R.id.btnPrayer :
            case R.id.btnSnapchat :
            case R.id.btnPinterest :
                MiscUtils.goWebsite(url);
                break;
            case R.id.btnEmail :
                MiscUtils.sendEmail(getContext(), url);
                break;
            case R.id.btnPhone :
            // StoryLine is dialled as a phone number like Phone.
            case R.id.btnStoryLine :
                success = MiscUtils.makeACall(url);
                break;
            case R.id.btnMessage :
            // TextStudio opens the SMS app like Message.
            case R.id.btnTextStudio :
                MiscUtils.launchSmsApp(url);
                break;
        }

        // For example, if makeACall returns false for the Phone button, the alert below is shown.
        if (!success) {
            showAlert("Error", "Can't make a call");
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside tap; only Ok closes it, with no further
     * action.
     */
    protected void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", null)
                .show();
    }
}
