/*
 * Runs a whole app start under Robolectric for a person to watch rather than to check. It builds a
 * launcher or VIEW intent from system properties, launches through BrowserTestBase, can tap agree,
 * advances the main looper in two steps and prints a snapshot after each stage. Each snapshot
 * lists the visible panels, the countdown text, which web view kind exists and what it loaded,
 * every dialog still showing, and the latest toast. There are no assertions, so it reports
 * whatever the current settings produce.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.ui.MessageDialog;
import app.config.AppConfig;
import browser.app.R;

/**
 * Starts the app as Android does from the launcher (or with -Dstart.url=ADDRESS as a VIEW intent),
 * runs its main looper through start-up and the welcome countdown, and prints what the screen shows.
 * -Dstart.agree=true taps agree on the agreement panel; -Dstart.system=true uses the system web view.
 * Run: mvn -q test -Dtest=StartApp [-Dstart.url=...] [-Dstart.agree=true] [-Dstart.system=true]
 */
public class StartApp extends BrowserTestBase {
    @Test
    public void start() {
        // Boolean.getBoolean is true only when the property's text is "true", ignoring case; an
        // absent property or any other text gives false.
        AppConfig.systemWebViewEnabled = Boolean.getBoolean("start.system");
        String url = System.getProperty("start.url", "");
        // An empty start.url, the default, gives the launcher's MAIN intent. Anything else is
        // parsed as the data of a VIEW intent.
        Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BrowserActivity activity = launch(intent);
        print("launched with " + intent, activity);
        // Agree is tapped only when it was asked for and the agreement panel is actually visible,
        // so a user who has already accepted is left alone.
        if (Boolean.getBoolean("start.agree") && activity.lawLayout.getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.tv_agree).performClick();
            print("agree tapped", activity);
        }
        // launch has already idled 20 ms, so after this step 1020 ms of looper time have passed,
        // partway through the countdown.
        idle(1000);
        print("1 s later", activity);
        // 20 + 1000 + 2100 = 3120 ms, just past the 3100 ms that launchWebsite uses to get through
        // the countdown to the website.
        idle(2100);
        print("after the welcome countdown", activity);
    }

    private static void print(String step, BrowserActivity activity) {
        StringBuilder out = new StringBuilder("== ").append(step).append('\n');
        // The agreement panel is looked up by the id iv_Law, while the other panels are read from
        // the activity's own fields.
        out.append("panels: welcome ").append(shown(activity.welcomeLayout))
                .append(", agreement ").append(shown(activity.findViewById(R.id.iv_Law)))
                .append(", website ").append(shown(activity.websiteLayout))
                .append(", countdown ").append(shown(activity.counterDownLabel))
                .append(" \"").append(activity.counterDownLabel.getText()).append("\"\n");
        // The kind is decided by whether x5WebView exists; when currentWebView is null nothing has
        // been built yet, so nothing is loaded to report.
        out.append("web view: ").append(activity.currentWebView == null ? "none"
                : (activity.x5WebView != null ? "X5 (TBS)" : "system") + ", loaded " + loadedUrl(activity)).append('\n');
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list keeps every dialog ever shown, including dismissed ones, so only
            // those still showing are printed.
            if (!dialog.isShowing()) continue;
            if (dialog instanceof AlertDialog) {
                out.append("dialog: ").append(shadowOf((AlertDialog) dialog).getTitle())
                        .append(" | ").append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
            } else if (dialog instanceof MessageDialog) {
                // MessageDialog is not an AlertDialog, so its title and text are read from its own
                // tv_tips and content_text views.
                out.append("dialog: ").append(((TextView) dialog.findViewById(R.id.tv_tips)).getText())
                        .append(" | ").append(((TextView) dialog.findViewById(R.id.content_text)).getText()).append('\n');
            }
        }
        // The latest toast stays the same until another one appears, so a later snapshot may
        // repeat a toast that an earlier step already printed.
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private static String shown(View view) {
        // Both INVISIBLE and GONE print as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
