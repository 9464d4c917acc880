/*
 * BrowserButtonListener tests currentWebView against this type to choose between the X5 view and
 * the system view.
 */
package app.browser.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/** The page view on the X5 core (the TBS SDK falls back to the system WebView without it). */
public final class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }
}
