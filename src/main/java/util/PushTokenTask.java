/*
 * Makes a blocking HTTP GET to a configured URL, with AppConfig.deviceKey passed as the token
 * query parameter, and records success in the activity's private preferences. It performs network
 * I/O directly, so it belongs on a worker thread; on the main thread the request throws and is
 * only logged.
 */
package util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.config.AppConfig;

/** Sends the device's push token to the configured URL: once, or on every launch with update set. */
public final class PushTokenTask implements Runnable {
    public final Activity activity;
    public final String url;
    public final boolean update;

    public PushTokenTask(Activity activity, String url, boolean update) {
        this.activity = activity;
        this.url = url;
        this.update = update;
    }

    @Override
    public void run() {
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        // With update false, a flag stored by an earlier successful send skips the request; with
        // update true the request always goes out.
        if (!update && preferences.getBoolean("push_token_sent", false)) return;
        try {
            // URL-encoding makes the key safe inside a query string, so characters such as & or =
            // in it cannot split the parameter.
            String token = URLEncoder.encode(AppConfig.deviceKey(activity), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    url + (url.contains("?") ? "&" : "?") + "token=" + token).openConnection();
            // Only a 200 reply sets the flag, so any other status or an exception leaves it unset
            // and the next run tries again.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                preferences.edit().putBoolean("push_token_sent", true).apply();
            }
            connection.disconnect();
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the log call always
            // gets a string.
            Log.e("push", String.valueOf(e.getMessage()));
        }
    }
}
