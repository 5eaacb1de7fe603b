package com.sytetor.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sytetor.core.R;
import com.sytetor.core.utils.PreRollHelper;
import com.squareup.picasso.Picasso;

/**
 * Shows the splash image for at least SPLASH_PRE_DELAY, optionally runs a pre-roll, then opens
 * MainActivity.
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";

    private static final long SPLASH_PRE_DELAY = 2000L; // Time to show the splash image
    private long mTimeActivityFirstShown = 0L; // Used to determine how long we've been showing the splash
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ImageView image = findViewById(R.id.splash_imv);

        if (!TextUtils.isEmpty(getString(R.string.splash_image_url))) {
            Picasso.get().load(getString(R.string.splash_image_url)).error(R.drawable.splash).placeholder(R.drawable.splash).fit().into(image);
        } else {
            image.setImageResource(R.drawable.splash);
        }

        mTimeActivityFirstShown = System.currentTimeMillis();

        Runnable action = () -> {
            if (!attemptPreRoll(PreRollHelper.PreRollTrigger.Splash)) {
                // If we don't show preroll, we are off to the homepage!
                proceed();
            }
        };

        // The pre-roll is only attempted after the splash has been visible for the full delay.
        mHandler.postDelayed(action, SPLASH_PRE_DELAY);
    }

    @Override
    public void preRollComplete() {
        super.preRollComplete();

        // Ensure the splash duration doesn't flash too quickly
        long elapsedTime = System.currentTimeMillis() - mTimeActivityFirstShown;
        if (elapsedTime < SPLASH_PRE_DELAY) {
            mHandler.postDelayed(() -> proceed(), SPLASH_PRE_DELAY - elapsedTime);
        } else {
            proceed();
        }
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Leaving during the splash drops the pending step, so MainActivity is not opened after.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void proceed() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        // Finished so that Back from MainActivity does not return to the splash.
        finish();
    }
}
