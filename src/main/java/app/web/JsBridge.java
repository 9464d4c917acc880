/*
 * Gives page script a bridge into the app. A data URI handed to down is saved by DownloadTask on
 * the activity's UI thread, and an exact boolean string can switch MainApplication's debug flag.
 */
package app.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.browser.MainApplication;
import app.browser.BrowserActivity;

public final class JsBridge {
    public final SystemWebController host;

    public JsBridge(SystemWebController host) {
        this.host = host;
    }

    @JavascriptInterface
    public void down(String dataUri, String fileName) {
        // Bridge calls arrive off the UI thread, so the save is posted to it with mode 0; context
        // must be a BrowserActivity.
        Context context = this.host.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, dataUri, 0));
    }

    @JavascriptInterface
    public void getSource(String debugFlag) {
        // Only exactly "true" or "false" changes the flag; null or any other text leaves it as it
        // is.
        if ("true".equals(debugFlag) || "false".equals(debugFlag)) {
            MainApplication.debugEnabled = "true".equals(debugFlag);
        }

    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        // Callable from page scripts; nothing is done with the image here.
    }
}
