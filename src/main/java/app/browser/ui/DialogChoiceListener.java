/*
 * The mode picks which dialog this listener serves, and which picks the button or menu row. Mode 0
 * opens the all-files-access settings page for this package, mode 2 asks for storage permission,
 * mode 3 is the file chooser menu, mode 4 closes the activity, and anything else just dismisses.
 */
package app.browser.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.browser.BrowserActivity;
import permissions.ChooserLauncher;

/** The buttons of the storage and exit dialogs and the items of the file chooser menu. */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public DialogChoiceListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            case 2:
                ChooserLauncher.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case 3:
                if (which == 0) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo goes to pendingUri, so AppConfig.prepareMenu must have set it
                    // before this menu is shown.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingUri);
                    activity.startActivityForResult(camera, 11);
                } else if (which == 1) {
                    Intent file = new Intent(Intent.ACTION_GET_CONTENT);
                    file.addCategory(Intent.CATEGORY_OPENABLE);
                    file.setType("*/*");
                    // Multiple selection is offered only when no single-file callback is waiting.
                    file.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, activity.singleFileCallback == null);
                    activity.startActivityForResult(file, 10000);
                } else {
                    // Any row from index 2 up answers the waiting callbacks with nothing.
                    activity.cancelFileCallbacks();
                }
                break;
            case 4:
                activity.finish();
                break;
            default:
                dialog.dismiss();
        }
    }
}
