/*
 * Posting through MainApplication.mainHandler lets any thread call showMessage, but
 * MainApplication.onCreate must have run first.
 */
package app.message;

import android.content.Context;
import android.widget.Toast;

import app.browser.MainApplication;

/** Short messages to the user, shown on the UI thread from any thread. */
public final class Messages {
    public static void showMessage(Context context, String text) {
        MainApplication.mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
    }
}
