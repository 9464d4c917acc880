/*
 * A touch listener that gives focus to the touched view and then returns false.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import app.browser.BrowserActivity;

/** A touched text field takes the focus. */
public final class EditTouchListener implements View.OnTouchListener {
    public final int mode;
    public final BrowserActivity activity;

    public EditTouchListener(int mode, BrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.requestFocus();
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after the focus request.
        return false;
    }
}
