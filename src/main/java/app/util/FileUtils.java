/*
 * With null MIME types and no callback, the scanner guesses the file's type and indexes it without
 * reporting back.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class FileUtils {
    /** Tells the media scanner of a file saved from the page. */
    public static void onFileSaved(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
