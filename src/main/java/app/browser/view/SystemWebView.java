/*
 * UiHandler builds one from just a Context when AppConfig.systemWebViewEnabled is true.
 */
package app.browser.view;

import android.content.Context;
import android.webkit.WebView;

/** The page view on the system WebView. */
public final class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }
}
