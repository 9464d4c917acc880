/*
 * Only Enter is consumed; other keys return false and reach the text field as usual.
 */
package app.browser.ui;

import android.view.KeyEvent;
import android.view.View;

import app.browser.BrowserActivity;

/** Enter in the address bar loads what was typed. */
public final class SearchKeyListener implements View.OnKeyListener {
    public final BrowserActivity activity;

    public SearchKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
        String typed = activity.searchText.getText().toString().trim();
        // Both the down and the up of Enter return true, but only the up loads, so one press loads
        // once; blank input is ignored.
        if (event.getAction() == KeyEvent.ACTION_UP && !typed.isEmpty()) activity.loadUrl(typed);
        return true;
    }
}
