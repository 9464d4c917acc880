/*
 * Hosts one X5 WebView, with JavaScript on, that loads the URL given as the starting intent's data
 * and routes the page's file inputs through the system picker. launchFileChooser starts a
 * GET_CONTENT chooser under REQUEST_FILE, and onActivityResult hands the picked Uri, or null, to
 * whichever stored callback is waiting.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.browser.ui.FileChooserChromeClient;

/** Shows a page whose file inputs pick a file through the system picker. */
public final class FileChooserActivity extends Activity {
    public static final int REQUEST_FILE = 10000;
    /**
     * Each callback is answered once and then set to null. The Lollipop one takes a Uri array and
     * the other takes a single Uri.
     */
    public ValueCallback uploadMessage;
    public ValueCallback uploadMessageLollipop;

    public static void launchFileChooser(FileChooserActivity owner) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        owner.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        setContentView(webView);
        // With no data URI the view stays blank.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getDataString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FILE) return;
        // A cancelled pick or a missing intent gives null. For example, RESULT_CANCELED sends the
        // page null rather than an empty array.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        if (uploadMessageLollipop != null) {
            uploadMessageLollipop.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageLollipop = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
}
