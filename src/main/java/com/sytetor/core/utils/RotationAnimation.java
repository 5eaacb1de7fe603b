package com.sytetor.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class RotationAnimation {
    /**
     * Daemon timer, so it does not keep the process alive. A cancelled timer takes no more tasks,
     * so each enable starts a new one.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled;
    private int degrees;


    public RotationAnimation(final View secondView, final View firstView) {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Rotation is applied on the main thread, since the timer runs on its own thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps to 360 once the angle goes negative, so the views keep turning
                        // counterclockwise within one turn's range.
                        if (degrees < 0) {
                            degrees = 360;
                        }
                        degrees -= 18;
                        firstView.setRotation(degrees);
                        secondView.setRotation(degrees);
                    }
                });
            }
        };
    }


    public void setAnimationEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        if (enabled) {
            // First tick runs at once, then every 75 ms. At 18 degrees a tick, a full turn is 20
            // ticks, or 1.5 s.
            // A TimerTask is scheduled only once, so each timer gets a new one that runs timerTask.
            timer = new Timer(true);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timerTask.run();
                }
            }, 0, 75);
        } else {
            timer.cancel();
        }

        this.enabled = enabled;
    }
}
