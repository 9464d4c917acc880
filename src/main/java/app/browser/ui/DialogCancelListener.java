/*
 * Backing out of the file chooser menu calls cancelFileCallbacks, the same step
 * DialogChoiceListener takes for a menu row past the first two.
 */
package app.browser.ui;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

/** The file chooser menu was cancelled: the page's waiting callback gets nothing. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public DialogCancelListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
