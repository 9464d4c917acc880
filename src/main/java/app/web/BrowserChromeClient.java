/*
 * Handles the system WebView's chrome callbacks for a SystemWebController, reading and writing its
 * shared fields: context, webView, progressBar, progress, loadingView, customView and
 * chromeCallback. Fullscreen video runs as a pair. onShowCustomView places the page's view on the
 * activity's decor view and keeps its callback. onHideCustomView removes that view, reports it
 * hidden and brings the WebView back. Script alert and confirm dialogs are shown with
 * MessageDialog and answered through JsResultClickListener. File-chooser requests go to the
 * BrowserActivity, and permission requests go to a DispatchRunnable on the UI thread.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.ui.MessageDialog;
import app.config.AppConfig;
import app.event.MessageEvent;
import app.util.DispatchRunnable;

import browser.app.R;

import org.greenrobot.eventbus.EventBus;

import app.browser.MainApplication;
import app.browser.BrowserActivity;

public final class BrowserChromeClient extends WebChromeClient {
    public final SystemWebController host;

    public static final int defaultFlag = 0;

    public BrowserChromeClient(SystemWebController host) {
        this.host = host;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        SystemWebController controller = this.host;
        if (controller.loadingView == null) {
            controller.loadingView = LayoutInflater.from(controller.context).inflate(R.layout.rikl, null);
        }
        return controller.loadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The framework default returns false, so pages cannot open new windows through this
        // client.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never attaches one, so there is nothing
        // to undo; with no stored custom view the call also does nothing.
        if (!AppConfig.customViewDisabled) {
            SystemWebController controller = this.host;
            if (controller.customView == null) {
                return;
            }
            // Orientation goes to landscape only when portraitOrientation is exactly "false"; any
            // other value, such as "true", picks portrait.
            Context context = controller.context;
            ((Activity) context).setRequestedOrientation(!AppConfig.portraitOrientation.equals("false")
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controller.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(controller.customView);
            // customView is cleared before the callback because onShowCustomView refuses a new
            // view while one is stored.
            controller.customView = null;
            // This is the callback kept by onShowCustomView; reporting the view hidden lets the
            // WebView leave fullscreen.
            controller.chromeCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);
            // Fullscreen returns to the configured value only when the host context is a
            // BrowserActivity.
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
            }
        }
    }

    @Override
    public final boolean onJsAlert(WebView browserWebView, String url, String message, JsResult jsResult) {
        Context context;
        try {
            context = this.host.context;
        } catch (Exception e) {
            return true;
        }
        try {
            // The one-argument constructor makes the dialog non-cancelable, so the page's script
            // stays paused until a button is pressed.
            MessageDialog dialog = new MessageDialog(context);
            dialog.tipText = context.getString(R.string.rmro);
            // The message is escaped because MessageDialog renders content as HTML, so page text
            // is shown literally.
            dialog.content = Html.escapeHtml(message);
            // Alert builds its buttons with codes 1 and 0; confirm below uses 3 and 2.
            JsResultClickListener sureListener = new JsResultClickListener(jsResult, 1);
            dialog.sureText = context.getString(R.string.tby8);
            dialog.sureListener = sureListener;
            JsResultClickListener cancelListener = new JsResultClickListener(jsResult, 0);
            dialog.cancelText = context.getString(R.string.kwum);
            dialog.cancelListener = cancelListener;
            dialog.show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the alert is cancelled so the script is
            // not left waiting.
            jsResult.cancel();
            return true;
        }

        // Returning true tells the WebView this client handles the dialog, so the WebView does not
        // show its own alert.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView browserWebView, String url, String message, JsResult jsResult) {
        // Unlike onJsAlert, nothing here catches exceptions, so a failure propagates to the
        // WebView.
        Context context = this.host.context;
        MessageDialog dialog = new MessageDialog(context);
        dialog.tipText = context.getString(R.string.mytv);
        dialog.content = Html.escapeHtml(message);
        JsResultClickListener sureListener = new JsResultClickListener(jsResult, 3);
        dialog.sureText = context.getString(R.string.tby8);
        dialog.sureListener = sureListener;
        JsResultClickListener cancelListener = new JsResultClickListener(jsResult, 2);
        dialog.cancelText = context.getString(R.string.kwum);
        dialog.cancelListener = cancelListener;
        dialog.show();

        return true;

    }

    /**
     * The request is passed to DispatchRunnable with code 10 on the UI thread, and this method
     * returns before the request is granted or denied.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity)this.host.context).runOnUiThread(new DispatchRunnable(this, 10, request));
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        SystemWebController controller = this.host;
        int progress = controller.progress;
        // Once the controller's own progress has reached 95, any report of 40 or more animates
        // from there to 100. For example, progress 97 with newProgress 45 animates and hides the
        // bar but leaves the WebView as it is; newProgress 60 would also make the WebView visible.
        if (progress >= 95 && newProgress >= 40) {
            controller.animateProgress(progress, 100, 100);
        }

        if (newProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }

        // The WebView is revealed only from 60, later than the bar is hidden at 40.
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // host.host is the BrowserActivity; when it is null the title is dropped.
        BrowserActivity activity = this.host.host;
        if (activity != null) {
            activity.showSearchUrl(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // The event with code 332341 is posted and both MainApplication flags are set before any
        // branch, so they change even when custom views are disabled.
        MessageEvent event = new MessageEvent(332341);
        EventBus.getDefault().post(event);
        MainApplication.debugEnabled = true;
        MainApplication.initialized = true;

        // Fullscreen is entered first; the disabled branch below then restores the configured
        // value.
        if (this.host.context instanceof BrowserActivity) {
            BrowserActivity activity = (BrowserActivity)this.host.context;
            activity.setFullscreen(true);
        }

        if (AppConfig.customViewDisabled) {
            // With custom views disabled, the callback is told at once that the view is hidden, so
            // the WebView does not stay in fullscreen mode.
            callback.onCustomViewHidden();
            if (this.host.context instanceof BrowserActivity) {
                ((BrowserActivity) this.host.context).setFullscreen(AppConfig.fullscreen);
            }
        } else {
            // The WebView is hidden even when a custom view is already stored; in that case the
            // new view is refused and the method returns after the framework call.
            this.host.webView.setVisibility(View.GONE);
            if (this.host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }

            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            this.host.customView = view;
            ((ViewGroup)((Activity)this.host.context).getWindow().getDecorView()).addView(this.host.customView, params);
            // Kept so onHideCustomView can report this view hidden.
            this.host.chromeCallback = callback;
        }

        // This popup step runs on both paths and needs a BrowserActivity context with a
        // videoPopup; PopupAutoHider is started on the shown popup.
        if (AppConfig.popupEnabled) {
            BrowserActivity activity = (BrowserActivity)this.host.context;
            PopupWindow popup = activity.videoPopup;
            popup.showAsDropDown(activity.findViewById(R.id.playPos));
            (new PopupAutoHider(popup)).start();
        }

        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        // The callback is stored on the BrowserActivity and its menu dialog is shown; returning
        // true leaves answering the callback to the activity.
        Context context = this.host.context;
        ((BrowserActivity)context).systemFileCallback = callback;
        ((BrowserActivity)context).showMenuDialog();

        return true;
    }
}
