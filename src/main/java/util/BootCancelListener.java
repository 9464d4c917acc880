/*
 * A dialog click listener that dismisses its dialog, whichever button was pressed.
 */
package util;

import android.content.DialogInterface;

/** Cancel in the boot dialog: it closes. */
public final class BootCancelListener implements DialogInterface.OnClickListener {
    public final boolean confirm;

    public BootCancelListener(boolean confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
