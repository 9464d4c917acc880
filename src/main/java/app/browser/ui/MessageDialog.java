/*
 * Builds a themed two-button dialog whose texts are public fields the caller fills in after
 * construction. onCreate runs on the first show and copies those fields into the inflated layout,
 * so they must be set before show is called. Both constructors size the window to a dimension
 * resource with wrap-content height, and they differ only in whether back presses and outside
 * touches cancel it. showAlert is a separate static fallback: a plain AlertDialog with one
 * message, also used here when window setup throws.
 */
package app.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import browser.app.R;

public final class MessageDialog extends Dialog {
    /**
     * This form makes the dialog cancelable by back press and by an outside touch; the
     * one-argument form below keeps it open against both.
     */
    public MessageDialog(Context context, int variant) {
        super(context, R.style.w8zp);
        this.width = 0;
        this.height = 300;
        this.tipText = null;
        this.content = null;
        this.sureText = null;
        this.cancelText = null;
        this.sureListener = null;
        this.cancelListener = null;
        this.context = context;

        // If setup throws part way, the fields keep their defaults. For example, a failure in
        // getDimensionPixelSize leaves width 0 and height 300, which onCreate then uses as the
        // content size, and an alert shows the exception text.
        try {
            Window window = this.getWindow();
            this.width = context.getResources().getDimensionPixelSize(R.dimen.phec);
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = this.width;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
        } catch (Exception e) {
            showAlert(context, e.getLocalizedMessage());
        }

    }

    public MessageDialog(Context context) {
        super(context, R.style.w8zp);
        this.width = 0;
        this.height = 300;
        this.tipText = null;
        this.content = null;
        this.sureText = null;
        this.cancelText = null;
        this.sureListener = null;
        this.cancelListener = null;
        this.context = context;

        try {
            Window window = this.getWindow();
            this.width = context.getResources().getDimensionPixelSize(R.dimen.phec);
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = this.width;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            // Back presses and outside touches leave this form open, so it closes only through
            // code such as its button handlers.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
        } catch (Exception e) {
            showAlert(context, e.getLocalizedMessage());
        }

    }

    public static void showAlert(Context context, String message) {
        // A null context shows nothing; the title and button text come from string resources, and
        // the button gets a DismissListener.
        if (context != null) {
            AlertDialog dialog = (new AlertDialog.Builder(context)).setTitle(context.getString(R.string.rmro)).setMessage(message).setIcon(R.drawable.pxgi).setPositiveButton(context.getString(R.string.tby8), new DismissListener()).create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public final void dismiss() {
        // Any Exception from the framework dismiss is swallowed, so dismiss never passes an
        // Exception to its caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The ids cancel, tv_tips, sure and content_text must exist in this layout, or
        // findViewById returns null and the setText calls below throw.
        View view = View.inflate(this.context, R.layout.iz27, null);
        TextView cancelView = (TextView)view.findViewById(R.id.cancel);
        TextView tipView = (TextView)view.findViewById(R.id.tv_tips);
        TextView sureView = (TextView)view.findViewById(R.id.sure);
        TextView contentView = (TextView)view.findViewById(R.id.content_text);
        // content is parsed as HTML, so plain text containing < or & must be escaped first, as the
        // script dialogs in BrowserChromeClient do.
        contentView.setText(Html.fromHtml(this.content));
        tipView.setText(this.tipText);
        // Cancel is built with code 0 and sure with code 1, and each listener also receives this
        // dialog.
        cancelView.setOnClickListener(new ButtonClickListener(this, 0));
        sureView.setOnClickListener(new ButtonClickListener(this, 1));


        cancelView.setText(this.cancelText);
        sureView.setText(this.sureText);
        // Content is sized by width and height as the constructor left them, normally the
        // dimension width and wrap-content height.
        this.addContentView(view, new ViewGroup.LayoutParams(this.width, this.height));
    }

    @Override
    public final void show() {
        // context must be an Activity or this cast throws; a finishing or destroyed activity makes
        // show return without adding a window.
        Activity activity = (Activity) this.context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    /**
     * Pixel width of the window and content; it stays 0 if the dimension cannot be read.
     */
    public int width;
    /**
     * Starts at 300 and becomes WRAP_CONTENT once window setup gets that far.
     */
    public int height;
    public CharSequence tipText;
    public String content;
    public String sureText;
    public String cancelText;
    public DialogInterface.OnClickListener sureListener;
    public DialogInterface.OnClickListener cancelListener;
    public final Context context;

}
