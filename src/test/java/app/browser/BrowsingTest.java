/*
 * Drives BrowserActivity under Robolectric as a user would. It covers VIEW intents, the address
 * bar, the toolbar buttons, the back key, page-loading callbacks, the off-thread link check and
 * EventBus messages. Most tests loop over false and then true for the web-view kind, launching a
 * fresh accepted activity each round through launchWebsite. Client callbacks are fired by name
 * with call, and what happened is read back from the shadow of the android WebView. Settings a
 * test changes are put back by BrowserTestBase after it ends.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.ui.MessageDialog;
import app.config.AppConfig;
import app.event.MessageEvent;
import browser.app.R;

public class BrowsingTest extends BrowserTestBase {
    @Test
    public void aViewIntentOpensItsAddressAtLaunchAndWhileRunning() {
        // Marks the agreement as answered before launch, so start-up goes on to the website
        // instead of stopping at the agreement.
        accept();
        BrowserActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deep.example/a")));
        // After 3100 ms of countdown, the loaded page is the intent's address rather than any
        // default one.
        idle(3100);
        assertEquals("https://deep.example/a", loadedUrl(activity));
        // Calling onNewIntent directly stands for a VIEW arriving while the app is running; the
        // assertion follows with no idle, so the load happens during the call.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deep.example/b")));
        assertEquals("https://deep.example/b", loadedUrl(activity));
    }

    @Test
    public void enterInTheAddressBarLoadsWhatWasTypedAndTitlesShowThere() {
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            String home = loadedUrl(activity);
            // Pressing Enter on the empty bar must leave the home address as the last load.
            pressEnter(activity);
            assertEquals("an empty bar loads nothing", home, loadedUrl(activity));
            activity.searchText.setText("https://typed.example/");
            // Typing made the icon visible, as SearchTextWatcher does for any non-blank text.
            assertEquals(View.VISIBLE, activity.QR_code_icon.getVisibility());
            pressEnter(activity);
            assertEquals("https://typed.example/", loadedUrl(activity));

            // A title from the page replaces the address in the bar.
            call(chromeClient(activity), "onReceivedTitle", activity.currentWebView, "Page one");
            assertEquals("Page one", activity.searchText.getText().toString());
        }
    }

    private static void pressEnter(BrowserActivity activity) {
        // Both the press and the release are sent, so handling tied to either action is reached.
        activity.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void toolbarButtonsNavigateAndDimWithoutHistory() {
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            String home = loadedUrl(activity);
            activity.updateNavButtons();
            // 120 is the dimmed alpha for a direction with no history; 255 is shown once a step
            // exists.
            assertEquals(120, activity.backButton.getImageAlpha());
            assertEquals(120, activity.forwardButton.getImageAlpha());

            visitNextPage(activity, home);
            activity.updateNavButtons();
            assertEquals(255, activity.backButton.getImageAlpha());
            // Going back makes forward possible, so forward is checked at 255 straight after.
            activity.backButton.performClick();
            assertEquals(home, pageView(activity).getUrl());
            assertEquals(255, activity.forwardButton.getImageAlpha());
            activity.forwardButton.performClick();
            assertEquals("https://next.example/", pageView(activity).getUrl());

            // Home reloads activity.currentUrl, the address the website started with.
            activity.homeButton.performClick();
            assertEquals(activity.currentUrl, loadedUrl(activity));

            activity.searchText.setText("https://go.example/");
            // The icon beside the bar also loads what was typed, like Enter does.
            activity.QR_code_icon.performClick();
            assertEquals("https://go.example/", loadedUrl(activity));

            activity.exitButton.performClick();
            // Exit does not finish at once; it shows the app's confirmation MessageDialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        }
    }

    /** The page history as the web view keeps it: the home page, then the next one. */
    private static void visitNextPage(BrowserActivity activity, String home) {
        // Pushes home and then next onto the shadow's history, giving one step back from next to
        // home.
        shadowOf(pageView(activity)).pushEntryToHistory(home);
        activity.loadUrl("https://next.example/");
        shadowOf(pageView(activity)).pushEntryToHistory("https://next.example/");
    }

    @Test
    public void moreOpensThePageInABrowserApp() {
        BrowserActivity activity = launchWebsite(false);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        // A fake app, other.browser, is registered as the answer to the intent built from
        // StringCipher.decode's action and category.
        browser.activityInfo.packageName = browser.activityInfo.name = "other.browser";
        Intent query = new Intent(StringCipher.decode(""), null).addCategory(StringCipher.decode(""));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, browser);

        activity.moreButton.performClick();
        // The started intent names other.browser's class directly and carries the current page
        // address as its data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("other.browser", started.getComponent().getClassName());
        assertEquals(loadedUrl(activity), started.getDataString());
    }

    @Test
    public void theBackKeyGoesBackThenAsksBeforeLeaving() {
        // Declared outside the loop, so after it ends this holds the second round's activity, the
        // one the exit checks use.
        BrowserActivity activity = null;
        for (boolean systemKind : new boolean[]{false, true}) {
            activity = launchWebsite(systemKind);
            String home = loadedUrl(activity);
            visitNextPage(activity, home);
            activity.onBackPressed();
            assertEquals(home, pageView(activity).getUrl());
        }
        // With nothing left to go back to, back asks before leaving: a MessageDialog with
        // exit_message.
        activity.onBackPressed();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_message),
                ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel must close the dialog and leave the activity running.
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        // The second dialog's sure button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(activity.isFinishing());

        AppConfig.exitDialogEnabled = false;
        // lastBackPressTime is static and shared, so it is zeroed to keep earlier presses in this
        // test from counting toward the double press.
        BrowserActivity.lastBackPressTime = 0;
        launchWebsite(false).onBackPressed();
        // With the dialog turned off, the first back press only warns with a press_back_again
        // toast.
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLoadingShowsProgressAndSendsOtherSchemesToApps() {
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            Object client = viewClient(activity);
            // https addresses stay in the view (false), while tel: is taken over (true) and handed
            // to another app.
            assertEquals(false, call(client, "shouldOverrideUrlLoading", activity.currentWebView, "https://stay.example/"));
            assertEquals(true, call(client, "shouldOverrideUrlLoading", activity.currentWebView, "tel:123"));
            assertNotNull("openIntentUrl started an app", shadowOf(activity).getNextStartedActivity());

            call(client, "onPageStarted", activity.currentWebView, "https://stay.example/", null);
            assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
            // After 3100 ms the bar has crept to 95 and waits there while the page is still
            // loading.
            idle(3100);
            assertEquals(95, activity.progressBar.getProgress());
            call(chromeClient(activity), "onProgressChanged", activity.currentWebView, 100);
            // Once 100 is reported, 200 ms later the bar shows 100 and is gone.
            idle(200);
            assertEquals(100, activity.progressBar.getProgress());
            assertEquals(View.GONE, activity.progressBar.getVisibility());
        }
    }

    @Test
    public void aLinkTheViewCannotShowIsCheckedOffTheUiThread() throws InterruptedException {
        BrowserActivity activity = null;
        for (boolean systemKind : new boolean[]{false, true}) {
            activity = launchWebsite(systemKind);
            // The four-argument onReceivedError, with the unsupported-scheme code and the failing
            // link, starts the check that runs on another thread.
            call(viewClient(activity), "onReceivedError", activity.currentWebView,
                    WebViewClient.ERROR_UNSUPPORTED_SCHEME, "", "odd:x");
            // activity is reassigned each round, so the lambda needs this final copy.
            BrowserActivity shown = activity;
            // Waits up to five seconds for the other thread's result to reach the main looper.
            waitFor(() -> "odd:xodd:x".equals(loadedUrl(shown)));
            assertEquals("odd:xodd:x", loadedUrl(activity));
            assertEquals(activity.getString(R.string.url_opening), ShadowToast.getTextOfLatestToast());
        }
        AppConfig.urlOpenEnabled = false;
        // With opening turned off, checkUrlAndOpen returns false and only warns.
        assertFalse(activity.checkUrlAndOpen(activity, "odd:x"));
        // The url_open_disabled toast becomes the latest only after 10 ms of looper time.
        idle(10);
        assertEquals(activity.getString(R.string.url_open_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventBusMessagesLoadTheirPageAndTurnFullscreenVideoToLandscape() {
        BrowserActivity activity = launchWebsite(false);
        MessageEvent load = new MessageEvent(33221);
        load.payload = "https://pushed.example/";
        // The message with code 33221 loads its payload, and the check follows with no idle, so it
        // is handled on the posting thread straight away.
        EventBus.getDefault().post(load);
        assertEquals("https://pushed.example/", loadedUrl(activity));

        // initialized is set before code 332341 is posted; landscape is checked only after 1600 ms
        // of looper time.
        MainApplication.initialized = true;
        EventBus.getDefault().post(new MessageEvent(332341));
        idle(1600);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // onDestroy takes the activity off the default EventBus, so it no longer receives
        // messages.
        activity.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
