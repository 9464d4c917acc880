/*
 * accepted is fixed when the listener is built, so a listener made before the user accepted stays
 * inert. When it is true, a tap opens the website at once instead of waiting for the countdown.
 */
package app.browser.ui;

import android.view.View;

import app.browser.BrowserActivity;

/** A tap on the welcome image (mode 0) or the countdown (mode 1) skips the wait once the user has accepted. */
public final class ReloadClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final boolean accepted;
    public final int mode;

    public ReloadClickListener(BrowserActivity activity, boolean accepted, int mode) {
        this.activity = activity;
        this.accepted = accepted;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (accepted) activity.showWebsite();
    }
}
