/*
 * Hands a page's file-upload request to the owning FileChooserActivity. Each of the two callback
 * styles is stored in its own activity field before launchFileChooser runs, so the callback is
 * already in place when the picker opens.
 */
package app.browser.ui;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.FileChooserActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final FileChooserActivity owner;

    public FileChooserChromeClient(FileChooserActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        this.owner.uploadMessageLollipop = callback;
        FileChooserActivity.launchFileChooser(this.owner);
        // Returning true claims the request and leaves answering the callback to the activity.
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        this.owner.uploadMessage = callback;
        FileChooserActivity.launchFileChooser(this.owner);
    }
}
