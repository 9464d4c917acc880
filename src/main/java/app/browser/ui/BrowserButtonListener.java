/*
 * One listener class serves many buttons. The mode, fixed at construction, picks the action in
 * onClick, and each action reaches into BrowserActivity's public views and methods. Back, forward
 * and open-externally act on whichever engine is current, judged on every click from
 * currentWebView's type. Modes without a case do nothing.
 */
package app.browser.ui;

import android.content.pm.ActivityInfo;
import android.view.View;

import app.browser.BrowserActivity;
import app.browser.StringCipher;
import app.browser.view.X5WebView;
import app.config.AppConfig;
import browser.app.R;
import util.VisitedStore;

/** The click listener of the toolbar, the agreement panel and the video orientation popup. */
public final class BrowserButtonListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public BrowserButtonListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        boolean x5 = activity.currentWebView instanceof X5WebView;
        switch (mode) {
            case 0:
                activity.agreementWebView.setVisibility(View.GONE);
                // The tapped view is the close button, so it hides too; modes 13 and 14 show both
                // again.
                view.setVisibility(View.GONE);
                break;
            case 3:
            case 6:
                activity.setRequestedOrientation(mode == 3
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Picking an orientation also closes the popup.
                activity.videoPopup.dismiss();
                break;
            case 4:
                if (x5 && activity.x5WebView.canGoBack()) activity.x5WebView.goBack();
                if (!x5 && activity.systemWebView.canGoBack()) activity.systemWebView.goBack();
                // Runs after navigating so the back and forward buttons match the new history.
                activity.updateNavButtons();
                break;
            case 5:
                if (x5 && activity.x5WebView.canGoForward()) activity.x5WebView.goForward();
                if (!x5 && activity.systemWebView.canGoForward()) activity.systemWebView.goForward();
                activity.updateNavButtons();
                break;
            case 7:
                BrowserActivity.openExternally(activity,
                        x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl());
                break;
            case 8:
                // Reloads by loading currentUrl again, not by calling reload on the view.
                activity.loadUrl(activity.currentUrl);
                break;
            case 9:
                activity.confirmExit();
                break;
            case 10:
                String typed = activity.searchText.getText().toString().trim();
                // Blank or whitespace-only input is ignored.
                if (!typed.isEmpty()) activity.loadUrl(typed);
                break;
            case 11:
                activity.finish();
                break;
            case 12:
                // Stores "true" through VisitedStore, then hides the agreement layout and asks for
                // the start-up permissions.
                VisitedStore.put(activity, StringCipher.decode(""), "true");
                activity.lawLayout.setVisibility(View.GONE);
                activity.requestStartupPermissions();
                activity.counterDownLabel.setVisibility(AppConfig.countdownVisible ? View.VISIBLE : View.GONE);
                // Runs 3000 ms in 1000 ms steps in mode 0: the label counts 3, 2, 1, and when it
                // ends the website shows if the welcome screen is still up.
                new CountdownTimerTask(activity, 3000, 1000, 0).start();
                break;
            case 13:
            case 14:
                activity.agreementWebView.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.btnCloseWeb).setVisibility(View.VISIBLE);
                activity.agreementWebView.loadUrl(mode == 13 ? AppConfig.termsUrl : AppConfig.privacyUrl);
                break;
        }
    }
}
