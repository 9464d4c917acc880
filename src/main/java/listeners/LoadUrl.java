/*
 * A Runnable that passes its stored URL to the activity's loadUrl when run, so a page load can be
 * queued and carried out later.
 */
package listeners;

import app.browser.BrowserActivity;

/** Loads a URL in the activity's web view. */
public final class LoadUrl implements Runnable {
    public final BrowserActivity activity;
    public final int mode;
    public final String url;

    public LoadUrl(BrowserActivity activity, int mode, String url) {
        this.activity = activity;
        this.mode = mode;
        this.url = url;
    }

    @Override
    public void run() {
        activity.loadUrl(url);
    }
}
