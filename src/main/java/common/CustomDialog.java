/*
 * close calls dismiss, so a cancel listener set through DialogParams does not run when code closes
 * the dialog.
 */
package common;

import android.app.AlertDialog;

/** A dialog made by DialogBuilder. */
public final class CustomDialog {
    public final AlertDialog dialog;

    public CustomDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
