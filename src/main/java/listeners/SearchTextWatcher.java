/*
 * A text watcher on the address bar that shows or hides the activity's QR_code_icon after every
 * edit, based on the bar's current text. Only afterTextChanged does any work.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.browser.BrowserActivity;

/** The go icon beside the address bar shows only while there is something to load. */
public final class SearchTextWatcher implements TextWatcher {
    public final BrowserActivity activity;
    public final int mode;

    public SearchTextWatcher(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Trimming first means a bar holding only spaces counts as empty: "  " trims to "" and
        // hides the icon, while " a" shows it. INVISIBLE, not GONE, keeps the icon's space in the
        // layout.
        activity.QR_code_icon.setVisibility(text.toString().trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
