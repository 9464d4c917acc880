/*
 * Mode 0 runs cancelListener with BUTTON_NEGATIVE, and any other mode runs sureListener with
 * BUTTON_POSITIVE. The listener, if set, runs before the dialog is dismissed, and the dismiss
 * happens even when no listener is set.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.view.View;

/** MessageDialog's cancel (0) and sure (1) views: tell the dialog's listener, then dismiss. */
public final class ButtonClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final int mode;

    public ButtonClickListener(MessageDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = mode == 0 ? dialog.cancelListener : dialog.sureListener;
        if (listener != null) {
            listener.onClick(dialog, mode == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
