/*
 * Static settings read across the app to steer the start-up flow, the window's look and the pages'
 * behaviour. It also holds helpers for the activation prompt, the camera target of the file
 * chooser menu, and saving Base64 data. Values live in mutable public statics, so a change made at
 * run time is seen by every later reader.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

import app.browser.BrowserActivity;
import browser.app.R;
import util.BootOpenListener;

/** The app's settings, and the helpers that go with them. */
public final class AppConfig {
    // The website
    public static String homeUrl = "https://www.example.com/";
    /**
     * termsUrl and privacyUrl are loaded into the agreement view by BrowserButtonListener modes 13
     * and 14.
     */
    public static String termsUrl = "https://www.example.com/terms";
    public static String privacyUrl = "https://www.example.com/privacy";
    public static String userAgent = "";
    /** The system WebView instead of the X5 one. */
    public static boolean systemWebViewEnabled = false;

    // Start-up
    public static boolean welcomeEnabled = true;
    /**
     * Read when the agreement is accepted, to show or hide the countdown label.
     */
    public static boolean countdownVisible = true;
    public static boolean agreementEnabled = true;
    public static boolean permissionsEnabled = true;
    /** Location, phone state, camera, storage: four booleans. */
    public static String permissionFlags = "true,true,true,true";
    public static String umConfig = "";

    // Window
    public static boolean fullscreen = false;
    public static String statusBarColor = "#0D47A1";
    /** "" leaves the orientation free, "true" is portrait, anything else landscape. */
    public static String portraitOrientation = "true";
    public static boolean screenshotsAllowed = true;
    public static boolean searchBarEnabled = true;
    public static boolean navigationBarEnabled = true;

    // Behaviour
    public static boolean backNavigationEnabled = true;
    public static boolean exitDialogEnabled = true;
    public static boolean urlOpenEnabled = true;
    public static boolean customViewDisabled = false;
    public static boolean popupEnabled = true;

    // Optional parts
    public static boolean bootDialogEnabled = false;
    public static String bootDialogMessage = "";
    public static String bootDialogUrl = "";
    public static boolean bootDialogConfirm = false;
    public static boolean pushTokenEnabled = false;
    public static String pushTokenUrl = "";
    public static boolean pushTokenUpdate = false;
    public static boolean expiryEnabled = true;
    public static String expiryMessage = "This device is not activated yet.";
    public static String expiryUrl = "https://www.example.com/activate";

    public static SharedPreferences preferences;

    public static String deviceKey(Activity activity) {
        // String.valueOf turns a null ANDROID_ID into the text "null" instead of returning null.
        return String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static void requestActivation(Activity activity, String message, String url) {
        // The dialog is not cancelable, so the back key cannot close it. The confirm button,
        // handled by BootOpenListener with url, is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_confirm, new BootOpenListener(activity, url))
                .show();
    }

    /** Makes the place a photo taken from the file chooser menu goes to. */
    public static void prepareMenu(BrowserActivity activity) {
        ContentValues values = new ContentValues();
        // The name carries the current time in milliseconds, so each call adds a new entry named
        // photo_, then that count, then .jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        // DialogChoiceListener's camera row writes the photo to this Uri.
        activity.pendingUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void saveDataToFile(String base64, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Decodes the whole payload in memory and writes it at once, replacing any file at
            // path. Malformed Base64 makes Base64.decode throw IllegalArgumentException, and
            // try-with-resources closes the stream on every path.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
