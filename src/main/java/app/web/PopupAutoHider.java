/*
 * Sleeps on its own thread so the UI stays free, then posts dismiss to the main thread, where the
 * popup must be touched. An interrupt during the sleep leaves the popup shown.
 */
package app.web;

import android.widget.PopupWindow;

import app.browser.MainApplication;

/** Hides the video orientation popup a while after it showed. */
public final class PopupAutoHider extends Thread {
    public static final long SHOWN_MILLIS = 2000;
    public final PopupWindow popup;

    public PopupAutoHider(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SHOWN_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        MainApplication.mainHandler.post(popup::dismiss);
    }
}
