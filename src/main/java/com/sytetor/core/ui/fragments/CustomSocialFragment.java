/*
 * Shows a fixed set of social and contact buttons and wires each one to its target. For every id
 * in BTN_RES_IDS, initButtons picks a value: the station's Facebook URL from RadioStationHelper,
 * or a string resource. It stores that value as the button's tag, or hides the button when the
 * value is null or empty. onClick reads the tag back and opens it as a web page or, for the three
 * email buttons, passes it to MiscUtils.sendEmail.
 */
package com.sytetor.core.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sytetor.core.AppConstants;
import com.sytetor.core.R;
import com.sytetor.core.ui.views.CustomSocialButton;
import com.sytetor.core.utils.MiscUtils;

/**
 * Custom Social fragment that shows Social/Communication links.
 * Buttons without a configured link are hidden.
 */

public class CustomSocialFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SocialFragment";

    /**
     * Every id here must exist in the inflated layout, because initButtons uses the findViewById
     * result without a null check.
     */
    private static final int[] BTN_RES_IDS = new int[] { R.id.btnFacebook,
            R.id.btnCommCal, R.id.btnMusicSurvey,
            R.id.btnEmailManager, R.id.btnEmailOffice, R.id.btnEmailDanae,
    };

    public static CustomSocialFragment newInstance() {
        return new CustomSocialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_custom_social, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initButtons(view);
    }

    @SuppressLint("SwitchIntDef")
    private void initButtons(View rootView) {

        for (int btnResId : BTN_RES_IDS) {

            // Starting at null means an id the switch does not handle leaves its button hidden,
            // since TextUtils.isEmpty treats null as empty.
            String tag = null;
            CustomSocialButton btn = rootView.findViewById(btnResId);

            switch (btnResId) {
                case R.id.btnFacebook :
                    tag = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Facebook);
                    break;
                case R.id.btnMusicSurvey:
                    tag = getString(R.string.social_music_survey);
                    break;
                case R.id.btnEmailManager:
                    tag = getString(R.string.social_email_manager);
                    break;
                case R.id.btnEmailOffice:
                    tag = getString(R.string.social_email_office);
                    break;
                case R.id.btnEmailDanae:
                    tag = getString(R.string.social_email_danae);
                    break;
                case R.id.btnCommCal:
                    tag = getString(R.string.social_comm_cal);
                    break;
            }

            // Hidden buttons get no listener, so onClick only ever sees buttons whose tag is a
            // non-empty String.
            if (TextUtils.isEmpty(tag)) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setTag(tag);
                btn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in initButtons carries the link or address, so the click handler needs no
        // lookups of its own.
        String tag = (String) v.getTag();

        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnFacebook:
                MiscUtils.goWebsite(tag);
                break;
            case R.id.btnMusicSurvey:
                MiscUtils.goWebsite(tag);
                break;
            case R.id.btnEmailManager:
            case R.id.btnEmailOffice:
            case R.id.btnEmailDanae:
                MiscUtils.sendEmail(getContext(), tag);
                break;
            case R.id.btnCommCal:
                MiscUtils.goWebsite(tag);
                break;
        }
    }

    private void showAlert(String title, String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", null)
                .show();
    }

}
