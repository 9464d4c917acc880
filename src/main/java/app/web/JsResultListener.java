/*
 * The X5 twin of JsResultClickListener: odd modes confirm and even ones cancel, e.g. mode 2 gives
 * 0 and cancels. The result is answered on every click.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** Answers an X5 page's alert or confirm: modes 0 and 2 cancel, 1 and 3 confirm. */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode % 2 == 1) result.confirm();
        else result.cancel();
    }
}
