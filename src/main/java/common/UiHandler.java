/*
 * Bound to the main looper, so views are built on the UI thread. On message 1 it creates the
 * progress bar and builds one page view for the engine AppConfig picks. It then attaches a
 * controller, records the view as currentWebView and adds it full size to frmWebsite. Other
 * messages are ignored.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.browser.BrowserActivity;
import app.browser.view.SystemWebView;
import app.browser.view.X5WebView;
import app.config.AppConfig;
import app.web.SystemWebController;
import app.web.X5WebController;
import browser.app.R;

/** The activity's main-thread handler; message 1 builds the browser. */
public final class UiHandler extends Handler {
    public final BrowserActivity activity;

    public UiHandler(BrowserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;
        // Runs first because both controllers are handed activity.progressBar.
        activity.initProgressBar();
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frmWebsite);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (AppConfig.systemWebViewEnabled) {
            activity.systemWebView = new SystemWebView(activity);
            new SystemWebController(activity, activity.systemWebView, activity.progressBar, activity);
            // currentWebView is what BrowserButtonListener checks to pick the engine.
            activity.currentWebView = activity.systemWebView;
        } else {
            activity.x5WebView = new X5WebView(activity);
            new X5WebController(activity, activity.x5WebView, activity.progressBar, activity);
            activity.currentWebView = activity.x5WebView;
            // Only the X5 engine gets this extra setup.
            activity.configureX5Extension();
        }
        frame.addView(activity.currentWebView, params);
        if (!AppConfig.welcomeEnabled) {
            // Without a welcome screen the site shows at once; otherwise the countdown or a tap on
            // the welcome screen opens it.
            activity.showWebsite();
        }
    }
}
