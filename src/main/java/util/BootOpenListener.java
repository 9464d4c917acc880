/*
 * A dialog button listener that starts a VIEW intent for the URL it was given.
 */
package util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens a dialog's URL. */
public final class BootOpenListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;

    public BootOpenListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The system picks an app for the URL's scheme; if no app can handle it, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
