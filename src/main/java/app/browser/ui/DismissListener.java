/*
 * Closes whatever dialog it is attached to, for any button index.
 */
package app.browser.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
