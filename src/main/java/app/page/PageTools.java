/*
 * setStatusBarColor adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS first, because the window paints a
 * custom status bar colour only with that flag.
 */
package app.page;

import android.app.Activity;
import android.view.WindowManager;

public final class PageTools {
    /** The pages' text zoom in percent. */
    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
