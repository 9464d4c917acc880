/*
 * Saves a data URI handed over from page script as a file under a save folder, on whatever thread
 * runs the task. run checks and requests storage permissions, then goes on only if the
 * BrowserActivity reports storage permission. Next it makes the file name safe, or builds a random
 * one from the URI's MIME type when no name is left, and strips the URI header up to the first
 * comma. It then writes the payload through AppConfig.saveDataToFile and may rename the file by
 * its detected type. Success and failure are reported through Messages, except when
 * checkStoragePermission returns false, which ends silently.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import browser.app.R;

import app.browser.StringCipher;
import app.browser.BrowserActivity;
import app.config.AppConfig;
import app.util.FileUtils;
import app.hash.FileHasher;
import app.message.Messages;
import permissions.ChooserLauncher;

public final class DownloadTask implements Runnable {
    /**
     * Selects the switch branch in run; the two branches do the same work.
     */
    public final int mode;
    public final Context context;
    public final String fileName;
    /**
     * The full data URI, header included, as passed from script; run strips the header itself.
     */
    public final String dataUri;

    public DownloadTask(Context context, String fileName, String dataUri, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUri = dataUri;
    }

    @Override
    public final void run() {
        // These values come from StringCipher.decode; alphabet must hold at least 36 characters,
        // since it is indexed with nextInt(36).
        String alphabet = StringCipher.decode("");
        String prefix = StringCipher.decode("");
        int mode = this.mode;
        String savePathPrefix = StringCipher.decode("");
        String outOfMemoryMessage = StringCipher.decode("");
        String saveDir = StringCipher.decode("");
        String dataUri = this.dataUri;
        String invalidNameMessage = StringCipher.decode("");
        String requestedPermission = StringCipher.decode("");
        String fileName = this.fileName;
        String errorMessage = StringCipher.decode("");
        String checkedPermission = StringCipher.decode("");
        String replacedSuffix = StringCipher.decode("");

        // Case 0 and the default branch repeat the same steps line for line, so an edit to one
        // must be made to both.
        switch (mode) {
            case 0:
                try {
                    // On API levels above Lollipop, a missing checkedPermission triggers a request
                    // for both permissions. run does not wait for the answer and moves straight on
                    // to checkStoragePermission.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && ChooserLauncher.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        ChooserLauncher.requestPermissions((Activity)context, new String[]{requestedPermission, checkedPermission});
                    }

                    // context must be a BrowserActivity; if this check returns false the task ends
                    // with no message.
                    if (((BrowserActivity)context).checkStoragePermission()) {
                        nameCheck:
                        {
                            // Keep only the last path segment so the name cannot leave the save folder
                            fileName = new File(fileName).getName();
                            // Example for an empty name with "data:image/png;base64,AAAA": the
                            // part before ';' is "data:image/png", and cutting after the first ':'
                            // (index 4 of the whole URI) gives "image/png", which maps to "png". A
                            // URI without ';' makes substring throw, and the task ends in
                            // errorMessage.
                            if (fileName.equals("")) {
                                String mimeType = dataUri.substring(0, dataUri.indexOf(";")).substring(dataUri.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                // An unknown MIME type leaves the name empty and jumps past the
                                // save to invalidNameMessage.
                                if (extension == null) {
                                    break nameCheck;
                                }

                                StringBuilder nameBuilder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);

                                // Four characters are drawn independently from the first 36 of
                                // alphabet, giving a name of prefix, four characters, a dot and
                                // the extension.
                                for (int i = 0; i < 4; ++i) {
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }

                                fileName = nameBuilder.append(new StringBuilder(prefix).append(randomPart).toString())
                                        .append(".").append(extension).toString();
                            }

                            // A name with no dot, whether supplied or left after stripping, is
                            // refused with invalidNameMessage; generated names always contain one.
                            if (fileName.contains(".")) {
                                // Everything up to and including the first comma is dropped, so
                                // only the payload after the header is written; a URI without a
                                // comma is written whole.
                                if (dataUri.contains(",")) {
                                    try {
                                        dataUri = dataUri.substring(dataUri.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        Messages.showMessage(context, outOfMemoryMessage);
                                        return;
                                    }
                                }

                                File dir = new File(saveDir);
                                if (!dir.exists()) {
                                    // Missing folders, parents included, are created before
                                    // writing.
                                    dir.mkdirs();
                                }

                                // savePathPrefix is joined directly to the name, with no separator
                                // added.
                                String path = savePathPrefix + fileName;
                                AppConfig.saveDataToFile(dataUri, path);
                                // When the path ends with replacedSuffix, FileHasher reads the
                                // written file to detect its type, and the file is renamed so that
                                // suffix becomes a dot plus that type; path then holds the new
                                // name.
                                if (path.endsWith(replacedSuffix)) {
                                    String renamedPath = path.replace(replacedSuffix, "." + FileHasher.getFileType(new File(path)));
                                    new File(path).renameTo(new File(renamedPath));
                                    path = renamedPath;
                                }

                                // The notice formats string v1zw with the final path, after any
                                // rename, and FileUtils.onFileSaved receives the same file.
                                Messages.showMessage(context, String.format(context.getString(R.string.v1zw), path));
                                FileUtils.onFileSaved(context, new File(path));
                                return;
                            }
                        }

                        // Reached through the break for an unknown MIME type or through a name
                        // without a dot.
                        Messages.showMessage(context, invalidNameMessage);
                    }
                } catch (Exception e) {
                    // Any Exception, including a failed cast or a bad URI index, ends here with
                    // errorMessage.
                    Messages.showMessage(context, errorMessage);
                }

                return;
            default:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && ChooserLauncher.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        ChooserLauncher.requestPermissions((Activity)context, new String[]{requestedPermission, checkedPermission});
                    }

                    if (((BrowserActivity)context).checkStoragePermission()) {
                        nameCheck:
                        {
                            // Keep only the last path segment so the name cannot leave the save folder
                            fileName = new File(fileName).getName();
                            if (fileName.equals("")) {
                                String mimeType = dataUri.substring(0, dataUri.indexOf(";")).substring(dataUri.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    break nameCheck;
                                }

                                StringBuilder nameBuilder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);

                                for (int i = 0; i < 4; ++i) {
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }

                                fileName = nameBuilder.append(new StringBuilder(prefix).append(randomPart).toString())
                                        .append(".").append(extension).toString();
                            }

                            if (fileName.contains(".")) {
                                if (dataUri.contains(",")) {
                                    try {
                                        dataUri = dataUri.substring(dataUri.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        Messages.showMessage(context, outOfMemoryMessage);
                                        return;
                                    }
                                }

                                File dir = new File(saveDir);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }

                                String path = savePathPrefix + fileName;
                                AppConfig.saveDataToFile(dataUri, path);
                                if (path.endsWith(replacedSuffix)) {
                                    String renamedPath = path.replace(replacedSuffix, "." + FileHasher.getFileType(new File(path)));
                                    new File(path).renameTo(new File(renamedPath));
                                    path = renamedPath;
                                }

                                Messages.showMessage(context, String.format(context.getString(R.string.v1zw), path));
                                FileUtils.onFileSaved(context, new File(path));
                                return;
                            }
                        }

                        Messages.showMessage(context, invalidNameMessage);
                    }
                } catch (Exception e) {
                    Messages.showMessage(context, errorMessage);
                }

                return;
        }
    }
}
