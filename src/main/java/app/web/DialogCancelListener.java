/*
 * A click on any button, whatever its index, does one thing: it dismisses the dialog that owns
 * that button.
 */
package app.web;

import android.content.DialogInterface;

/** Deny in the X5 geolocation prompt (mode 0): the prompt closes. */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final X5ChromeClient client;

    public DialogCancelListener(int mode, X5ChromeClient client) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
