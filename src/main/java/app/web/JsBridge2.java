/*
 * Exposes methods that page JavaScript can call on an X5 web view, each reaching the app through
 * the X5WebController it was built with. A download request is posted as a DownloadTask to the
 * activity's UI thread, and a string flag can switch the global debug setting.
 */
package app.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity;
import app.browser.MainApplication;

public final class JsBridge2 {
    public final X5WebController controller;

    public JsBridge2(X5WebController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void down(String dataUri, String fileName) {
        // The controller's context is cast to BrowserActivity, which the controller's constructor
        // guarantees by its parameter type. Android web views do not deliver JavaScript interface
        // calls on the UI thread, so the task is posted through runOnUiThread.
        Context context = this.controller.context;
        ((BrowserActivity) context).runOnUiThread(
                new DownloadTask(
                        context,
                        fileName,
                        dataUri,
                        1
                )
        );
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        // intentionally does nothing
    }

    @JavascriptInterface
    public void getSource(String debugFlag) {
        // Only the exact strings "true" or "false" change MainApplication.debugEnabled. Any other
        // value, including null, leaves it as it was.
        if ("true".equals(debugFlag) ||
                "false".equals(debugFlag)) {
            MainApplication.debugEnabled = "true".equals(debugFlag);
        }
    }

}
