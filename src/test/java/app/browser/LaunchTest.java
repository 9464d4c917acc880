/*
 * Launches the browser activity under different config values and checks the welcome countdown,
 * the choice of home page, the kind of web view and the handling of text zoom. Each test sets
 * static AppConfig fields before `launch`, because the activity reads them when it starts.
 * `accept` is called first wherever the agreement screen must not block the page.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebSettings;

import org.junit.Test;

import app.browser.view.SystemWebView;
import app.browser.view.X5WebView;
import app.config.AppConfig;
import app.page.PageTools;

public class LaunchTest extends BrowserTestBase {
    @Test
    public void launchCountsDownThenLoadsTheHomePageInBothKinds() {
        for (boolean systemKind : new boolean[]{false, true}) {
            // This flag decides which web view the activity creates; the class check just below
            // confirms it.
            AppConfig.systemWebViewEnabled = systemKind;
            accept();
            BrowserActivity activity = launch(null);
            assertTrue(systemKind ? activity.currentWebView instanceof SystemWebView
                    : activity.currentWebView instanceof X5WebView);
            assertEquals(View.VISIBLE, activity.welcomeLayout.getVisibility());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            assertEquals(0xFF0D47A1, activity.getWindow().getStatusBarColor());
            // Nothing is loaded while the welcome layout shows. After 3100 ms of idle time it
            // gives way to the website.
            assertNull(loadedUrl(activity));
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pageView(activity).getSettings().getMixedContentMode());
            idle(3100);
            assertEquals(View.GONE, activity.welcomeLayout.getVisibility());
            assertEquals(View.VISIBLE, activity.websiteLayout.getVisibility());
            // The home address gets a query appended, hence the check for the "?" suffix and the
            // equality with currentUrl.
            assertTrue(loadedUrl(activity).startsWith(AppConfig.homeUrl + "?"));
            assertEquals(activity.currentUrl, loadedUrl(activity));
        }
    }

    @Test
    public void withoutTheWelcomeScreenThePageLoadsAtOnceFromOneOfSeveralHomes() {
        AppConfig.welcomeEnabled = false;
        // A comma-separated home value yields one of the listed addresses, which still gets a
        // query.
        AppConfig.homeUrl = "https://a.example/,https://b.example/";
        BrowserActivity activity = launch(null);
        assertEquals(View.GONE, activity.welcomeLayout.getVisibility());
        assertTrue(loadedUrl(activity).matches("https://[ab]\\.example/\\?.+"));
    }

    @Test
    public void aBrokenStoredTextZoomIsResetAndAGoodOneApplied() {
        accept();
        // A stored zoom of 30 is rejected at launch: both the shared value and the stored
        // preference become 100 and are applied to the X5 view.
        MainApplication.appContext.getSharedPreferences("", 0).edit().putInt("", 30).commit();
        BrowserActivity activity = launch(null);
        assertEquals(100, PageTools.textZoom);
        assertEquals(100, AppConfig.preferences.getInt("", 0));
        assertEquals(100, activity.x5WebView.getSettings().getTextZoom());

        // A stored zoom of 130 is valid, so it survives and is applied to the system web view on
        // the next launch.
        AppConfig.preferences.edit().putInt("", 130).commit();
        AppConfig.systemWebViewEnabled = true;
        assertEquals(130, launch(null).systemWebView.getSettings().getTextZoom());
    }
}
