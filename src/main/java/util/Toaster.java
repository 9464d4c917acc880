/*
 * Writes one info log line under the tag report: the URL and the value joined by a space.
 */
package util;

import android.util.Log;

public final class Toaster {
    /** Logs what a checked link's server reported of it. */
    public static void report(String url, String value) {
        Log.i("report", url + " " + value);
    }
}
