/*
 * Checks how the web chrome client answers page dialogs and permission requests, and how the
 * activity asks for storage and startup permissions. JS alerts, confirms and the geolocation
 * prompt appear in the app's MessageDialog, which `shownMessageDialog` reads. `Result` and
 * `Request` each implement both the Android and the X5 interface, so one object serves either kind
 * of web view. Both append to `answers`, so the tests can assert the order of callbacks. The
 * storage tests change the API level or the access state and then follow the AlertDialog that
 * results.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.browser.ui.MessageDialog;
import app.config.AppConfig;
import browser.app.R;

public class PageDialogsTest extends BrowserTestBase {
    private final List<String> answers = new ArrayList<>();

    /**
     * Takes the most recently created dialog and fails unless it is showing and its content text
     * equals the message.
     */
    private MessageDialog shownMessageDialog(String message) {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        return dialog;
    }

    private static class Result extends android.webkit.JsResult
            implements com.tencent.smtt.export.external.interfaces.JsResult {
        Result(List<String> answers) {
            // The listener given to the JsResult constructor runs when the result is confirmed and
            // records "confirm". Cancelling leaves `answers` untouched.
            super(result -> answers.add("confirm"));
        }
    }

    @Test
    public void pageAlertsAndConfirmsAreAnsweredFromTheAppsDialogInBothKinds() {
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            // onJsAlert must return true, meaning the app shows the alert itself; pressing sure
            // then confirms it.
            assertEquals(true, call(chromeClient(activity), "onJsAlert", activity.currentWebView, "", "Hi", new Result(answers)));
            shownMessageDialog("Hi").findViewById(R.id.sure).performClick();
            Result confirm = new Result(answers);
            call(chromeClient(activity), "onJsConfirm", activity.currentWebView, "", "Sure?", confirm);
            MessageDialog dialog = shownMessageDialog("Sure?");
            // Cancel closes the dialog and cancels the result, so each loop pass adds exactly one
            // "confirm", from the alert.
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(shadowOf(confirm).wasCancelled());
        }
        assertEquals(List.of("confirm", "confirm"), answers);
    }

    private class Request extends android.webkit.PermissionRequest
            implements com.tencent.smtt.export.external.interfaces.PermissionRequest {
        /**
         * The tests read only getResources. grant records the granted resources joined by spaces,
         * and deny records "deny".
         */
        public Uri getOrigin() {
            return null;
        }

        public String[] getResources() {
            return new String[]{"video", "audio"};
        }

        public void grant(String[] resources) {
            answers.add(String.join(" ", resources));
        }

        public void deny() {
            answers.add("deny");
        }
    }

    @Test
    public void cameraAndMicrophoneRequestsAreGrantedInBothKinds() {
        // The X5 client is read from the web view itself, and the system client through the
        // Robolectric shadow.
        launchWebsite(false).x5WebView.getWebChromeClient().onPermissionRequest(new Request());
        BrowserActivity system = launchWebsite(true);
        shadowOf(system.systemWebView).getWebChromeClient().onPermissionRequest(new Request());
        // Both kinds grant everything asked, video and audio, and never deny.
        assertEquals(List.of("video audio", "video audio"), answers);
    }

    @Test
    public void theGeolocationPromptAllowsOrDenies() {
        com.tencent.smtt.sdk.WebChromeClient client = launchWebsite(false).x5WebView.getWebChromeClient();
        GeolocationPermissionsCallback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        client.onGeolocationPermissionsShowPrompt("https://www.example.com", callback);
        // The dialog shows only the origin's host, without its scheme.
        MessageDialog dialog = shownMessageDialog("www.example.com");
        // The list is cleared after the prompt shows, so only the effect of the button is checked.
        answers.clear();
        dialog.findViewById(R.id.sure).performClick();
        assertEquals(List.of("https://www.example.com true"), answers);

        client.onGeolocationPermissionsShowPrompt("https://www.example.com", callback);
        dialog = shownMessageDialog("www.example.com");
        answers.clear();
        // Cancel closes the dialog without calling the callback at all, rather than calling it
        // with false.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void withoutStorageAccessAndroid11AndLaterOpenTheAllFilesSettings() {
        BrowserActivity activity = launchWebsite(false);
        // With access removed, checkStoragePermission returns false and shows an explanation
        // dialog.
        storageAccess(false);
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.storage_permission_message), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The positive button opens the all-files access settings for this package.
        assertEquals("package:browser.app", settings.getDataString());

        shadowOf(activity).clearNextStartedActivities();
        activity.checkStoragePermission();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; no activity is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        storageAccess(true);
        assertTrue(activity.checkStoragePermission());
    }

    @Test
    public void withoutStorageAccessOlderAndroidAsksAtRunTime() {
        BrowserActivity activity = launchWebsite(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to Q to take the path for releases before Android 11. It is restored in
        // finally, so later tests see the real level even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            assertFalse(activity.checkStoragePermission());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // That path requests WRITE_EXTERNAL_STORAGE with request code 1, and a granted result sets
        // storagePermitted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermitted);
    }

    @Test
    public void startupPermissionsAreAskedOnlyForThoseNotGranted() {
        BrowserActivity activity = launchWebsite(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // With the default flags, launch asks for six permissions.
        assertEquals("two, one, one and two permissions for the four flags", 6, request.requestedPermissions.length);

        AppConfig.permissionFlags = "false,true,false,false";
        // With only the second flag on, launch asks for that flag's single permission.
        assertEquals(1, shadowOf(launchWebsite(false)).getLastRequestedPermission().requestedPermissions.length);

        AppConfig.permissionFlags = "true,true";
        // A value with two flags instead of four makes launch ask for nothing.
        assertNull("a malformed value asks none", shadowOf(launchWebsite(false)).getLastRequestedPermission());

        AppConfig.permissionFlags = "true,true,true,true";
        // Granting the decoded permission list beforehand leaves nothing to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringCipher.decode(""));
        assertNull("all granted", shadowOf(launchWebsite(false)).getLastRequestedPermission());
    }
}
