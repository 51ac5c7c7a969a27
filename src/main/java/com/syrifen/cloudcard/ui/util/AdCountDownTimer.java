package com.syrifen.cloudcard.ui.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The countdown of the launch ad: the skip button shows the seconds left; at the end the button
 * is clicked, so the screen goes on exactly as a skip does.
 */
public class AdCountDownTimer extends CountDownTimer {
    private final Button skipButton;
    private final Activity activity;

    public AdCountDownTimer(long millisInFuture, long countDownInterval, Button skipButton, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.skipButton = skipButton;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        skipButton.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            skipButton.performClick();
        }
    }
}
