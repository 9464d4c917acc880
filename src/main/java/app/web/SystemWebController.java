/*
 * Sets up a platform WebView for the browser activity and keeps the state that its clients share.
 * The constructor registers a JsBridge and loads the text zoom from shared preferences. A stored
 * zoom below 50 is reset to 100 and saved back. The constructor then applies the page settings,
 * prepares the progress bar, and installs a SystemWebViewClient and a BrowserChromeClient, both
 * given this controller. The public fields are left open for those clients to read and write.
 * animateProgress moves the progress bar through a ValueAnimator whose listeners also get this
 * controller.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.StringCipher;
import app.browser.ui.SystemWebViewClient;
import app.browser.view.SystemWebView;

import app.config.AppConfig;
import app.page.PageTools;

public final class SystemWebController {
    public final BrowserActivity host;
    public final SystemWebView webView;
    public final ProgressBar progressBar;
    public final Context context;

    /**
     * Assigned once in the constructor from the web view. It is used to apply the text zoom.
     */
    public WebSettings settings;

    public View customView;
    public WebChromeClient.CustomViewCallback chromeCallback;
    public View loadingView;

    /**
     * Starts at 0. It is read together with the animator that animateProgress replaces on each
     * call.
     */
    public int progress = 0;
    public ValueAnimator animator;

    public SystemWebController(
            BrowserActivity host,
            SystemWebView webView,
            ProgressBar progressBar,
            BrowserActivity context
    ) {
        // Both clients are created before any field is assigned, so their constructors would see
        // host, webView, progressBar and context still null.
        SystemWebViewClient webViewClient = new SystemWebViewClient(1, this);
        BrowserChromeClient webChromeClient = new BrowserChromeClient(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        settings = webView.getSettings();
        // The bridge holds this controller, and pages call its methods by the decoded interface
        // name.
        webView.addJavascriptInterface(
                new JsBridge(this),
                StringCipher.decode("")
        );
        settings.setBlockNetworkImage(false);

        // The controller can only be built after MainApplication.appContext is set, because it
        // needs an application context to open the preferences.
        Context appContext = MainApplication.appContext;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int textZoom = PageTools.textZoom;
        // The preferences object is created lazily and kept in the static AppConfig.preferences,
        // so later reads reuse the same instance.
        if (AppConfig.preferences == null) {
            AppConfig.preferences = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        // The in-memory PageTools.textZoom is the default, so when nothing is stored the current
        // value stays. For example, a zoom of 120 with no saved entry remains 120.
        PageTools.textZoom = AppConfig.preferences.getInt("", textZoom);
        // restore default if the stored value is broken
        if (PageTools.textZoom < 50) {
            PageTools.textZoom = 100;
            Context saveContext = MainApplication.appContext;
            if (saveContext == null) {
                throw new IllegalStateException();
            }
            int storedZoom = PageTools.textZoom;
            if (AppConfig.preferences == null) {
                AppConfig.preferences = saveContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.preferences.edit().putInt("", storedZoom).commit();
        }
        // The zoom is applied only after the correction above, so the web view never gets a value
        // below 50.
        settings.setTextZoom(PageTools.textZoom);

        // configure BrowserActivity webview settings
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        if (!"".equals(AppConfig.userAgent)) webSettings.setUserAgentString(AppConfig.userAgent);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getContext().getApplicationContext()
                .getDir(StringCipher.decode(""), Context.MODE_MULTI_PROCESS)
                .getPath();
        // getDir returns an app-private directory and creates it if it does not exist, so the
        // database path is always an existing folder.
        webSettings.setDatabasePath(
                webView.getContext()
                        .getDir(StringCipher.decode(""), Context.MODE_MULTI_PROCESS)
                        .getPath()
        );
        // With this mode, pages loaded over HTTPS do not load subresources served over plain HTTP.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Enabling the view and requesting focus in several ways lets it take keyboard and touch
        // input as soon as it is shown.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // init progress bar
        progressBar.setProgress(0);
        // The bar's range is set to 0 to 100 so that page progress percentages map onto it
        // directly.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // The clients are attached only after the settings and progress bar are ready, so no page
        // callbacks arrive while the view is half set up.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Animates the progress bar from startProgress to endProgress over duration milliseconds,
     * slowing down as it nears the end. Any running animation is stopped first, so only one
     * animator drives the bar at a time. For example, (95, 100, 100) moves from 95 to 100 in 100
     * ms. The listeners are built with code 0 and this controller.
     */
    public final void animateProgress(
            int startProgress,
            int endProgress,
            int duration
    ) {
        // Update listeners are removed before cancel, so the old animator pushes no more frames to
        // the bar once the new one starts.
        if (null != animator && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(startProgress, endProgress);
        animator.addUpdateListener(new ProgressUpdateListener(0, this));
        animator.addListener(new ProgressAnimatorListener(0, this));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
