/*
 * Checks how the browser activity shows and removes a page's fullscreen custom view, with both the
 * X5 web view and the system one, including the orientation popup and the config switch that
 * refuses custom views. `show` drives the chrome client's onShowCustomView through `call` and
 * passes a proxy callback. Each time a view is dismissed, that callback appends a name to
 * `hidden`, so the tests read the dismissal order from the list. `assertFullscreen` checks the
 * bars, the progress bar and the window flag together.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.config.AppConfig;
import browser.app.R;

public class FullscreenVideoTest extends BrowserTestBase {
    /**
     * Holds the names passed to `show`, in the order their callbacks fire. The field lives for the
     * whole test, so the looping test clears it at the end of each pass.
     */
    private final List<String> hidden = new ArrayList<>();

    /** Shows a custom view with a callback that either kind of web view takes. */
    private void show(BrowserActivity activity, View video, String name) {
        // One proxy implements both callback interfaces, so the same object fits either client's
        // signature. Any method invoked on it, whatever its name, appends the name given here.
        call(chromeClient(activity), "onShowCustomView", video, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebChromeClient.CustomViewCallback.class, IX5WebChromeClient.CustomViewCallback.class},
                (proxy, method, args) -> hidden.add(name)));
    }

    private static void assertFullscreen(BrowserActivity activity, boolean fullscreen) {
        // In fullscreen every bar must be GONE; in normal mode every bar must be VISIBLE.
        int shown = fullscreen ? View.GONE : View.VISIBLE;
        assertEquals(shown, activity.findViewById(R.id.topSearchBar).getVisibility());
        assertEquals(shown, activity.findViewById(R.id.bottomNavigateBar).getVisibility());
        assertEquals(shown, activity.progressBar.getVisibility());
        assertEquals(fullscreen, (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aVideoCoversTheWindowAndLeavesItAsItWasInBothKinds() {
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            View video = new View(activity);
            show(activity, video, "video");
            // The video is attached to the decor view so it covers the whole window, and the page
            // view is hidden behind it.
            assertSame(activity.getWindow().getDecorView(), video.getParent());
            assertEquals(View.GONE, activity.currentWebView.getVisibility());
            assertFullscreen(activity, true);
            assertTrue(activity.videoPopup.isShowing());

            View second = new View(activity);
            show(activity, second, "second");
            // A second show while one is active is refused. The second view is never attached and
            // its callback fires at once, so `hidden` holds only "second".
            assertNull(second.getParent());
            assertEquals(List.of("second"), hidden);

            // After 1600 ms of idle time the activity has switched to landscape on its own.
            idle(1600);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            // The portrait button requests portrait and closes the popup. The landscape button
            // still acts through the closed popup's content view.
            activity.videoPopup.getContentView().findViewById(R.id.tv_portVideo).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            assertFalse(activity.videoPopup.isShowing());
            activity.videoPopup.getContentView().findViewById(R.id.tv_landVideo).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

            // The system kind is closed through onHideCustomView and the X5 kind through the back
            // key; both must end in the same state.
            if (systemKind) {
                call(chromeClient(activity), "onHideCustomView");
            } else {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertNull(video.getParent());
            // Closing fires the first video's callback, after the refused view's callback.
            assertEquals(List.of("second", "video"), hidden);
            assertEquals(View.VISIBLE, activity.currentWebView.getVisibility());
            assertFullscreen(activity, false);
            // Leaving fullscreen restores portrait even though landscape was the last request.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            hidden.clear();
        }
    }

    @Test
    public void theOrientationPopupHidesItself() throws InterruptedException {
        BrowserActivity activity = launchWebsite(false);
        show(activity, new View(activity), "video");
        assertTrue(activity.videoPopup.isShowing());
        // waitFor polls until the popup dismisses itself, with no click involved.
        waitFor(() -> !activity.videoPopup.isShowing());
        assertFalse(activity.videoPopup.isShowing());
    }

    @Test
    public void aDisabledCustomViewIsRefusedAtOnce() {
        // The switch is set before launch. The show call then attaches nothing and reports the
        // view hidden at once.
        AppConfig.customViewDisabled = true;
        BrowserActivity activity = launchWebsite(true);
        View video = new View(activity);
        show(activity, video, "video");
        assertNull(video.getParent());
        assertEquals(List.of("video"), hidden);
        assertEquals(View.VISIBLE, activity.currentWebView.getVisibility());
    }
}
