/*
 * One static helper that writes the short-edge display cutout mode into layout parameters the
 * caller passes in and later applies to its window.
 */
package display;

import android.view.WindowManager;

public final class WindowHelper {
    /** Lets a fullscreen window reach into the display cutout. */
    public static void applyDisplayCutout(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
