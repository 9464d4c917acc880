/*
 * A focus listener that, whenever the address bar gains focus, selects all of the activity's
 * searchText.
 */
package listeners;

import android.view.View;

import app.browser.BrowserActivity;

/** Focusing the address bar selects its text, ready to be typed over. */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity activity;
    public final int mode;

    public SearchFocusListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing here; the selection is made only at the moment focus
        // arrives.
        if (hasFocus) activity.searchText.selectAll();
    }
}
