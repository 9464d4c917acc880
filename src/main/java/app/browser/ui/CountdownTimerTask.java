/*
 * A CountDownTimer whose behaviour the mode picks. Mode 0 updates counterDownLabel on each tick
 * and opens the website at the end; mode 1 ignores ticks and acts only when time runs out.
 */
package app.browser.ui;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import app.browser.BrowserActivity;
import app.browser.MainApplication;

/** Mode 0: the welcome screen's countdown to the website; mode 1: landscape once a video stays fullscreen. */
public final class CountdownTimerTask extends CountDownTimer {
    public final BrowserActivity activity;
    public final int mode;

    public CountdownTimerTask(BrowserActivity activity, long total, long interval, int mode) {
        super(total, interval);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mode == 0) {
            // Rounds up to whole seconds: 2999 ms left shows 3 and 1001 ms shows 2, so the label
            // never reads 0.
            activity.counterDownLabel.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mode == 0) {
            // Skipped when the welcome layout is already hidden.
            if (activity.welcomeLayout.getVisibility() == View.VISIBLE) activity.showWebsite();
        } else if (MainApplication.initialized) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
