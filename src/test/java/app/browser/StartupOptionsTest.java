/*
 * Checks the startup options the activity reads from AppConfig: the agreement screen, a boot
 * dialog, the push-token upload, expiry and activation, and analytics setup. `dialogSaying` finds
 * the showing AlertDialog by its message among all shown dialogs, because several may be open at
 * once. `click` presses a button and then idles the looper, so posted work such as starting an
 * activity has run before the assertions.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import browser.app.R;
import util.VisitedStore;

public class StartupOptionsTest extends BrowserTestBase {
    private static AlertDialog dialogSaying(String message) {
        // Searches every shown dialog, not only the latest. Closed dialogs are skipped, so a
        // dialog with the same text from an earlier launch is never returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void theAgreementIsAskedOnceAndAgreeGoesOnToTheWebsite() {
        BrowserActivity activity = launch(null);
        // Disagree finishes the activity without recording agreement, so the next launch shows the
        // screen again.
        activity.findViewById(R.id.tv_disagree).performClick();
        assertTrue("disagree leaves", activity.isFinishing());
        activity = launch(null);
        assertEquals(View.VISIBLE, activity.lawLayout.getVisibility());
        // Each link loads its address in the embedded agreement view, and the close button hides
        // that view.
        activity.findViewById(R.id.linkLaws).performClick();
        assertEquals(AppConfig.termsUrl, shadowOf(activity.agreementWebView).getLastLoadedUrl());
        activity.findViewById(R.id.linkPrivate).performClick();
        assertEquals(AppConfig.privacyUrl, shadowOf(activity.agreementWebView).getLastLoadedUrl());
        activity.findViewById(R.id.btnCloseWeb).performClick();
        assertEquals(View.GONE, activity.agreementWebView.getVisibility());

        // Agree hides the screen and asks for startup permissions; after the 3100 ms countdown the
        // page loads.
        activity.findViewById(R.id.tv_agree).performClick();
        assertEquals(View.GONE, activity.lawLayout.getVisibility());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        idle(3100);
        assertEquals(activity.currentUrl, loadedUrl(activity));

        // Reloading the visited store from disk shows the agreement was persisted, so a new launch
        // skips the screen.
        VisitedStore.load(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, launch(null).lawLayout.getVisibility());
    }

    @Test
    public void theBootDialogOpensItsAddressOrCloses() {
        AppConfig.bootDialogEnabled = true;
        AppConfig.bootDialogMessage = "Welcome aboard";
        AppConfig.bootDialogUrl = "https://boot.example/";
        BrowserActivity activity = launchWebsite(false);
        AlertDialog boot = dialogSaying("Welcome aboard");
        // The boot dialog can't be dismissed with back or an outside touch. Its positive button
        // opens the configured address in another activity.
        assertFalse(shadowOf(boot).isCancelable());
        click(boot, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://boot.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        launchWebsite(false);
        click(boot = dialogSaying("Welcome aboard"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(boot.isShowing());
    }

    @Test
    public void thePushTokenIsSentOffTheUiThreadOnceOrOnEveryLaunch() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // A local HTTP server on a free port records each query string. The list is copy-on-write
        // because the handler runs on the server's thread while the test reads it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            received.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        AppConfig.pushTokenEnabled = true;
        AppConfig.pushTokenUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
        launchWebsite(false);
        // The first launch sends the token once. The sleep gives the second launch time to send if
        // it were going to, and it must not.
        waitFor(() -> received.size() == 1);
        Thread.sleep(300);
        launchWebsite(false);
        Thread.sleep(500);
        // With pushTokenUpdate set, every launch sends, so the count reaches two.
        AppConfig.pushTokenUpdate = true;
        launchWebsite(false);
        waitFor(() -> received.size() == 2);
        server.stop(0);
        assertEquals("once, then again with update set", 2, received.size());
        // The query carries the device key of the launched activity.
        assertEquals("token=" + AppConfig.deviceKey(launch(null)), received.get(0));
    }

    @Test
    public void expiryAndActivationStayInForce() {
        // A past date stored under the decoded key makes launch show the decoded message as the
        // only dialog. Its negative button leads on to the dialog showing AppConfig.expiryMessage.
        RuntimeEnvironment.getApplication().getSharedPreferences(BrowserActivity.class.getName(), 0).edit()
                .putString(StringCipher.decode(""), "Sat, 01 Jan 2000 00:00:00 GMT").commit();
        launchWebsite(false);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringCipher.decode(""), shadowOf(expired).getMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(expired, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(dialogSaying(AppConfig.expiryMessage));

        RuntimeEnvironment.getApplication().getSharedPreferences(BrowserActivity.class.getName(), 0).edit()
                .putString(StringCipher.decode(""), "Fri, 01 Jan 2100 00:00:00 GMT").commit();
        ShadowToast.reset();
        BrowserActivity activity = launchWebsite(false);
        assertEquals(1, ShadowToast.shownToastCount());
        click(dialogSaying(AppConfig.expiryMessage), DialogInterface.BUTTON_POSITIVE);
        Intent activate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, activate.getAction());
        assertEquals(AppConfig.expiryUrl, activate.getDataString());
    }

    @Test
    public void analyticsStartWhenConfigured() {
        AppConfig.umConfig = "app-key";
        // With a config value set, the page still loads and the analytics setup writes to its log
        // tag.
        assertEquals(AppConfig.homeUrl, loadedUrl(launchWebsite(false)).substring(0, AppConfig.homeUrl.length()));
        assertFalse("UMConfigure.init ran", ShadowLog.getLogsForTag("UMConfigure").isEmpty());
    }
}
