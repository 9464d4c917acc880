/*
 * Handles X5 chrome callbacks for one X5WebController. Page alerts and confirms are shown in a
 * MessageDialog. Load progress controls when the progress bar hides and the web view appears.
 * Full-screen custom views are attached to the activity window. File chooser and permission
 * requests are passed to the activity. The class shares state with the controller through
 * customView, chromeCallback, loadingView and progress. onHideCustomView only acts after
 * onShowCustomView has stored a view.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import browser.app.R;
import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.StringCipher;
import app.browser.ui.MessageDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.event.MessageEvent;
import app.util.DispatchRunnable;

public final class X5ChromeClient extends WebChromeClient {
    public final X5WebController controller;

    public X5ChromeClient(X5WebController controller) {
        this.controller = controller;
    }

    /**
     * Returning true tells the engine that this client handles the alert, so it shows no dialog of
     * its own. The JsResult is completed through the dialog's listeners.
     */
    @Override
    public boolean onJsAlert(
            WebView view,
            String url,
            String message,
            final JsResult result
    ) {
        Context context = this.controller.context;
        // If building or showing the dialog throws, the result is cancelled right away so the
        // page's alert call does not stay pending.
        try {
            MessageDialog mDialog = new MessageDialog(context);
            mDialog.tipText = context.getString(R.string.dialog_title);
            mDialog.content = message;
            mDialog.sureText = context.getString(R.string.dialog_ok);
            // Both listeners share the same JsResult and are told apart by the code passed with
            // it: 1 for the confirm button and 0 for cancel.
            mDialog.sureListener = new JsResultListener(result, 1);
            mDialog.cancelText = context.getString(R.string.dialog_cancel);
            mDialog.cancelListener = new JsResultListener(result, 0);
            mDialog.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(
            WebView webView,
            String url,
            String message,
            final JsResult jsResult
    ) {
        // Works like onJsAlert, but the listener codes are 3 for the confirm button and 2 for
        // cancel. The dialog is built without a try block.
        MessageDialog mDialog = new MessageDialog(this.controller.context);
        final Context context = this.controller.context;

        mDialog.tipText = context.getString(R.string.confirm_dialog_title);
        mDialog.content = message;
        mDialog.sureText = context.getString(R.string.dialog_ok);
        mDialog.sureListener = new JsResultListener(jsResult, 3);
        mDialog.cancelText = context.getString(R.string.dialog_cancel);
        mDialog.cancelListener = new JsResultListener(jsResult, 2);
        mDialog.show();
        return true;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated on the first call and cached on the controller, so later
        // calls return the same view.
        if (this.controller.loadingView == null) {
            this.controller.loadingView = LayoutInflater.from(this.controller.context)
                    .inflate(R.layout.video_loading_progress, null);
        }
        return this.controller.loadingView;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        BrowserActivity host = this.controller.host;
        // The host may be null, and in that case the title is not shown anywhere.
        if (host != null) {
            host.showSearchUrl(title);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // controller.progress is not written here; it is read as it stands. When it is at least 95
        // and the new value reaches 40, the bar is animated to 100 over 100 ms. For example,
        // progress 96 with newProgress 50 animates from 96 to 100.
        if (this.controller.progress >= 95 && newProgress >= 40) {
            this.controller.animateProgress(this.controller.progress, 100, 100);
        }
        // The bar is hidden at 40 and the web view is made visible at 60. A value of 50 hides the
        // bar but leaves the web view's visibility unchanged.
        if (newProgress >= 40) {
            if (this.controller.progressBar.getVisibility() == View.VISIBLE) {
                this.controller.progressBar.setVisibility(View.GONE);
            }
        }
        if (newProgress >= 60) {
            if (this.controller.webView.getVisibility() != View.VISIBLE) {
                this.controller.webView.setVisibility(View.VISIBLE);
            }
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public boolean onCreateWindow(
            WebView webView,
            boolean isDialog,
            boolean isUserGesture,
            Message resultMsg
    ) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(
            WebView webView,
            String url,
            boolean shouldConverge
    ) {
        super.onReceivedTouchIconUrl(webView, url, shouldConverge);
    }

    @Override
    public void onShowCustomView(
            View view,
            IX5WebChromeClient.CustomViewCallback customViewCallback
    ) {
        // A MessageEvent is posted on the default EventBus, two global flags are set, and the
        // activity switches to fullscreen before the code decides whether to accept the view.
        EventBus.getDefault().post(new MessageEvent(332341));
        MainApplication.debugEnabled = true;
        MainApplication.initialized = true;
        Context context = this.controller.context;
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(true);
        }
        // When custom views are disabled, the engine is told at once that the view is hidden, and
        // fullscreen goes back to the configured AppConfig.fullscreen. The web view stays visible.
        if (AppConfig.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
            }
        } else {
            // The web view is hidden before the check below. If a custom view is already showing,
            // the new one is refused through its callback, and the method returns without reaching
            // the popup code.
            this.controller.webView.setVisibility(View.GONE);
            if (this.controller.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            }
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that already has one, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view and its callback are stored on the controller so that onHideCustomView can
            // remove the view and notify the engine.
            this.controller.customView = view;
            ((ViewGroup) ((Activity) this.controller.context).getWindow().getDecorView())
                    .addView(this.controller.customView, layoutParams);
            this.controller.chromeCallback = customViewCallback;
        }
        // This runs whether custom views are disabled or the new view was attached. The activity's
        // video popup is anchored below the playPos view and handed to a PopupAutoHider.
        if (AppConfig.popupEnabled) {
            final PopupWindow popupWindow = ((BrowserActivity) this.controller.context).videoPopup;
            popupWindow.showAsDropDown(((BrowserActivity) this.controller.context).findViewById(
                    R.id.playPos)
            );
            new PopupAutoHider(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams
    ) {
        ((BrowserActivity) this.controller.context).multiFileCallback = filePathCallback;
        ((BrowserActivity) this.controller.context).showMenuDialog();
        // The callback is kept on the activity as multiFileCallback, and returning true tells the
        // engine that this client handles the chooser request.
        return true;
    }

    /**
     * This is the single-file chooser path, and it stores its callback in singleFileCallback
     * instead of multiFileCallback.
     */
    @Override
    public void openFileChooser(
            ValueCallback valueCallback,
            String acceptType,
            String capture
    ) {
        ((BrowserActivity) this.controller.context).singleFileCallback = valueCallback;
        ((BrowserActivity) this.controller.context).showMenuDialog();
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        ((Activity) this.controller.context).runOnUiThread(new DispatchRunnable(this, 11, request));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(
            final String origin,
            final GeolocationPermissionsCallback callback
    ) {
        X5WebController webController = this.controller;

        String key = StringCipher.decode("");
        try {
            final MessageDialog mDialog = new MessageDialog(webController.context);
            mDialog.tipText = webController.context.getString(R.string.dialog_title);
            // The dialog text wraps the host of the page's current URL. If that URL is null or
            // malformed, new URL throws, the exception is caught, and no dialog is shown.
            mDialog.content = key + new URL(webController.webView.getUrl()).getHost() + StringCipher.decode("");
            mDialog.sureText = StringCipher.decode("");
            // The allow listener gets the callback and origin it will answer. Cancel uses a
            // DialogCancelListener with code 0.
            mDialog.sureListener = new GeolocationAllowListener(this, callback, origin);
            mDialog.cancelText = StringCipher.decode("");
            mDialog.cancelListener = new DialogCancelListener(0, this);
            mDialog.show();
        } catch (Exception e) {
        }

        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        // The method returns early when custom views are disabled or none is showing, so repeated
        // or unmatched calls do nothing.
        if (AppConfig.customViewDisabled) {
            return;
        }
        if (this.controller.customView == null) {
            return;
        }

        Context context = this.controller.context;
        // Only the exact string "false" picks landscape, and any other value picks portrait.
        boolean landscape = AppConfig.portraitOrientation.equals("false");
        ((Activity) context).setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.controller.customView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView())
                .removeView(this.controller.customView);

        // The field is cleared first, so a later onShowCustomView can attach a new view. After
        // that the engine is notified, the page view is shown again, and fullscreen returns to the
        // configured setting.
        this.controller.customView = null;
        this.controller.chromeCallback.onCustomViewHidden();
        this.controller.webView.setVisibility(View.VISIBLE);

        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
        }
    }

}
