/*
 * A dialog button listener that keeps an activity, a message and a URL, and hands all three to
 * AppConfig.requestActivation when pressed.
 */
package expiry;

import android.app.Activity;
import android.content.DialogInterface;

import app.config.AppConfig;

/** The expired dialog's button: the device is asked to activate. */
public final class ExpiryDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;
    public final String url;

    public ExpiryDialogListener(Activity activity, String message, String url) {
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener requests
        // activation in the same way.
        AppConfig.requestActivation(activity, message, url);
    }
}
