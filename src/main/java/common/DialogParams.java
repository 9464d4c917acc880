/*
 * A mutable holder read by DialogBuilder.create. Only context is required; a null items array or a
 * null negative button text leaves that part out of the dialog.
 */
package common;

import android.content.Context;
import android.content.DialogInterface;

/** What a dialog built by DialogBuilder shows. */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener cancelListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
