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
    public void down(String imageUrl, String imagePath) {
        Context context = this.controller.context;
        ((BrowserActivity) context).runOnUiThread(
                new DownloadTask(
                        context,
                        imagePath,
                        imageUrl,
                        1
                )
        );
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        // intentionally does nothing
    }

    @JavascriptInterface
    public void getSource(String str) {
        if ("true".equals(str) ||
                "false".equals(str)) {
            boolean enabled = "true".equals(str);
            if (enabled) {
                MainApplication.debugEnabled = true;
            } else {
                MainApplication.debugEnabled = false;
            }
        }
    }

}
