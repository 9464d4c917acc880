/*
 * Thin wrappers over the platform's run-time permission calls. Every request goes out with one
 * fixed request code.
 */
package permissions;

import android.app.Activity;
import android.content.Context;

/** Run-time permissions; requests come back to onRequestPermissionsResult with code 1. */
public final class ChooserLauncher {
    /**
     * The activity's result callback must match this code to tell that the answers came from here.
     */
    public static final int REQUEST_CODE = 1;

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
