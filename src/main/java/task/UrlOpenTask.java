/*
 * A Runnable that, when run, either sends a URL to another app through
 * BrowserActivity.openExternally or asks the activity to check it and open it for a caller
 * activity. Which path runs depends only on the mode.
 */
package task;

import android.app.Activity;

import app.browser.BrowserActivity;

/** Mode 3 opens a link in another app; mode 0 checks a link the view cannot show (off the UI thread). */
public final class UrlOpenTask implements Runnable {
    public final BrowserActivity activity;
    public final Activity caller;
    public final String url;
    public final int mode;

    public UrlOpenTask(BrowserActivity activity, Activity caller, String url, int mode) {
        this.activity = activity;
        this.caller = caller;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Only mode 3 opens externally; every other value, not just 0, goes to checkUrlAndOpen
        // with the caller.
        if (mode == 3) {
            BrowserActivity.openExternally(activity, url);
        } else {
            activity.checkUrlAndOpen(caller, url);
        }
    }
}
