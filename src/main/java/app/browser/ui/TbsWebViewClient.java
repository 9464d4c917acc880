/*
 * The X5 counterpart of SystemWebViewClient, bound to an X5WebController. Page starts show and
 * animate its progress bar, and page finishes refresh the navigation buttons. Links outside http
 * and https go to the activity, or to UrlOpenTask on a new thread after an unsupported-scheme
 * error.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.web.X5WebController;
import task.UrlOpenTask;

/** The X5 view's client: progress, navigation buttons, and links the page cannot show itself. */
public final class TbsWebViewClient extends WebViewClient {
    public final int mode;
    public final X5WebController controller;

    public TbsWebViewClient(int mode, X5WebController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A scheme that is neither web nor accepted by hasKnownPrefix also returns false, so the
        // view attempts it itself.
        if (url.startsWith("http://") || url.startsWith("https://")) return false;
        if (!BrowserActivity.hasKnownPrefix(controller.host, url)) return false;
        BrowserActivity.openIntentUrl(controller.host, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        controller.progressBar.setVisibility(View.VISIBLE);
        // Stops at 95 of 100 after 3000 ms; the bar is hidden only once progress reaches 100.
        controller.animateProgress(0, 95, 3000);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        controller.host.updateNavButtons();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
            new Thread(new UrlOpenTask(controller.host, controller.host, failingUrl, 0)).start();
        }
    }
}
