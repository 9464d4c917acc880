/*
 * Reads a DialogParams and turns it into an AlertDialog wrapped in CustomDialog, adding each
 * button only when it has something to show. Each create call builds a fresh dialog.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import browser.app.R;

/** Builds a CustomDialog from its params: a message with buttons, or a list of items. */
public final class DialogBuilder {
    public final DialogParams params;
    public DialogInterface.OnClickListener positiveListener;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public CustomDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setOnCancelListener(params.cancelListener);
        // Items win over the message: when items are set, the message is not passed on.
        if (params.items != null) {
            builder.setItems(params.items, params.itemsListener);
        } else {
            builder.setMessage(params.message);
        }
        // The positive button always uses the shared confirm string, and only its listener can be
        // set. Without a listener there is no positive button.
        if (positiveListener != null) {
            builder.setPositiveButton(R.string.dialog_confirm, positiveListener);
        }
        if (params.negativeButtonText != null) {
            builder.setNegativeButton(params.negativeButtonText, params.negativeButtonListener);
        }
        return new CustomDialog(builder.create());
    }
}
