/*
 * Hosts a browser screen that drives either an X5 web view or a platform WebView. The runtime type
 * of currentWebView picks which one gets each navigation, back-key, file-chooser and destroy call.
 * onCreate reads AppConfig flags to set up several things: window mode, orientation, the home URL
 * (a random pick among comma-separated entries plus a hashed device suffix), toolbar listeners,
 * optional boot, push-token and expiry flows, and the welcome/agreement overlay with its
 * countdown. Listener objects built with numeric codes call back into this activity's public
 * fields and methods, so those fields act as shared state. File-chooser callbacks wait in fields
 * until onActivityResult or cancelFileCallbacks answers them and sets them back to null.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.ui.CountdownTimerTask;
import app.browser.ui.DialogChoiceListener;
import app.browser.ui.SearchKeyListener;
import app.browser.ui.ReloadClickListener;
import app.browser.ui.MessageDialog;
import app.browser.ui.BrowserButtonListener;
import app.browser.ui.DialogCancelListener;

import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import common.DialogParams;
import common.DialogBuilder;
import common.CustomDialog;
import common.UiHandler;

import util.BootCancelListener;
import util.BootOpenListener;
import util.PushTokenTask;
import util.Toaster;
import util.VisitedStore;

import listeners.SearchTextWatcher;
import listeners.SearchFocusListener;
import listeners.EditTouchListener;
import listeners.LoadUrl;

import app.page.PageTools;

import task.UrlOpenTask;

import app.config.AppConfig;

import display.WindowHelper;

import expiry.ExpiryDialogListener;

import permissions.ChooserLauncher;

import browser.app.R;

import app.browser.view.X5WebView;
import app.browser.view.SystemWebView;
import app.event.MessageEvent;
import app.message.Messages;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps references to both web view kinds, but every dispatching method tests currentWebView with
 * instanceof X5WebView and otherwise uses systemWebView.
 */
public class BrowserActivity extends Activity {
    public static final String[] presetStrings = new String[]{
            StringCipher.decode(""),
            StringCipher.decode("")
    };
    /**
     * Shares the application-wide handler instead of creating one per activity, so anything posted
     * to it can outlive this activity.
     */
    public final Handler mainHandler = MainApplication.mainHandler;
    /**
     * Gets message 1 ten milliseconds into onCreate, and all of its pending messages are removed
     * in onDestroy.
     */
    public final UiHandler uiHandler = new UiHandler(this);
    /**
     * Set from the launching intent's data in onCreate; showWebsite prefers it over currentUrl
     * when it is non-null.
     */
    public URL pageUrl;
    /**
     * Holds the configured home URL after onCreate has added the query suffix and the hashed
     * device string.
     */
    public String currentUrl = "";
    public ProgressBar progressBar = null;
    /**
     * Answered with a single Uri. Like multiFileCallback, it is used only while currentWebView is
     * an X5WebView and is set to null after each delivery, so every request gets one answer.
     */
    public ValueCallback singleFileCallback;
    /**
     * Answered with a Uri array, either from handleFileChooserResult or with pendingUri on request
     * code 11.
     */
    public ValueCallback multiFileCallback;
    public ViewGroup welcomeLayout;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public EditText searchText;
    public ImageButton moreButton;
    /**
     * The runtime type of this view decides whether x5WebView or systemWebView receives loads,
     * back navigation and destroy.
     */
    public ViewGroup currentWebView;
    public X5WebView x5WebView;
    public ImageView QR_code_icon;
    public PopupWindow videoPopup;
    public ImageButton homeButton;
    public ImageButton exitButton;
    /**
     * Assigned this as the first step of onCreate. confirmExit and setFullscreen read through it,
     * so they depend on onCreate having run.
     */
    public BrowserActivity activity;
    public FrameLayout websiteFrame;
    /**
     * Callback of the platform WebView. It always receives a Uri array (or null), unlike the
     * single-Uri X5 variant.
     */
    public android.webkit.ValueCallback systemFileCallback;
    public SystemWebView systemWebView;
    /**
     * Delivered to the waiting file callback when request code 11 returns RESULT_OK.
     */
    public Uri pendingUri;
    public LinearLayout websiteLayout;
    /**
     * Reset to false at the start of each checkStoragePermission call. It becomes true only from a
     * positive check or from the first grant in onRequestPermissionsResult.
     */
    public boolean storagePermitted = false;
    /**
     * At most one permission dialog is tracked: any earlier one is closed before a new one is
     * built.
     */
    public CustomDialog permissionDialog;
    public WebView agreementWebView;
    public FrameLayout lawLayout;
    public TextView counterDownLabel;
    public TextView downloadInfoLabel;
    public Button downloadAddButton;
    public Button downloadPauseButton;
    public Button downloadCancelButton;
    public View downloadView;

    /**
     * Returns true when url starts with any of four prefixes decoded by StringCipher. The first
     * match short-circuits the rest.
     */
    public static boolean hasKnownPrefix(BrowserActivity activity, String url) {
        return url.startsWith(StringCipher.decode("")) ||
                url.startsWith(StringCipher.decode("")) ||
                url.startsWith(StringCipher.decode("")) ||
                url.startsWith(StringCipher.decode(""));
    }

    /**
     * Parses url as an intent: URI and adds the browsable category. If nothing resolves, it swaps
     * in a fallback intent built from a decoded action. Any exception, including a failed parse or
     * a missing handler at startActivity, is only logged.
     */
    public static void openIntentUrl(BrowserActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector means the parsed URI cannot name a target class
            // directly, so resolveActivity matches only on action, data and category.
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager packageManager = activity.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            // No handler: the fallback form depends on whether url contains a decoded marker. One
            // branch sets the data after construction, the other passes it to the constructor.
            if (resolveInfo == null) {
                if (url.contains(StringCipher.decode(""))) {
                    intent = new Intent(StringCipher.decode(""));
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(StringCipher.decode(""), Uri.parse(url));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("==", e.getMessage());
        }
    }

    /**
     * Scans the activities matching a decoded action and category. It launches url directly in the
     * first one whose label matches any of three decoded substrings. With no match, it opens a
     * chooser, and only if some activity can handle the view intent.
     */
    public static void openExternally(BrowserActivity activity, String url) {

        PackageManager pm = activity.getPackageManager();
        Intent activityIntent = new Intent(StringCipher.decode(""), null);
        activityIntent.addCategory(StringCipher.decode(""));

        List<ResolveInfo> resolveList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringCipher.decode("");
        if (resolveList != null && resolveList.size() > 0) {
            for (ResolveInfo info : resolveList) {
                // Lower-casing with Locale.ROOT keeps matching independent of the device language,
                // for example a Turkish locale's dotted and dotless i.
                String name = pm.getApplicationLabel(info.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                if (name.contains(StringCipher.decode("")) ||
                        name.contains(StringCipher.decode("")) ||
                        name.contains(StringCipher.decode(""))) {
                    activityIntent = new Intent();
                    activityIntent.setAction(action);
                    activityIntent.setData(Uri.parse(url));
                    ActivityInfo activityInfo = info.activityInfo;
                    activityIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    activity.startActivity(activityIntent);
                    // Returning right after the first match means later matching apps are never
                    // considered and no chooser is shown.
                    return;
                }
            }
        }
        Intent intentToBrowser = new Intent();
        intentToBrowser.setAction(action);
        intentToBrowser.setData(Uri.parse(url));
        // resolveActivity returning null means no installed app handles the intent. The method
        // then ends silently instead of throwing ActivityNotFoundException from startActivity.
        if (intentToBrowser.resolveActivity(activity.getPackageManager()) != null) {
            Intent intent = Intent.createChooser(intentToBrowser, activity.getString(R.string.chooser_title));
            activity.startActivity(intent);
        }
    }

    /**
     * Initialised when the class loads and updated by confirmExit. A back press within 2000 ms of
     * the stored time exits instead of showing the toast.
     */
    public static long lastBackPressTime = System.currentTimeMillis();

    /**
     * Dims each arrow to alpha 120 when its history direction is unavailable and restores 255 when
     * it is available. Call it after each navigation so the arrows match the active view.
     */
    public final void updateNavButtons() {
        if (currentWebView instanceof X5WebView) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
    }

    /**
     * Returns true only when access is already in place. When it is missing, the method shows a
     * dialog and returns false; a later grant arrives through the dialog listeners or
     * onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        storagePermitted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 or higher - check for MANAGE_EXTERNAL_STORAGE
            if (Environment.isExternalStorageManager()) {
                storagePermitted = true;
            } else {
                // Closing the old dialog first keeps repeated checks from stacking several
                // permission dialogs.
                if (permissionDialog != null) {
                    permissionDialog.close();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.dialog_title);
                params.message = params.context.getText(R.string.storage_permission_message);
                // Code 1 is the negative choice and code 0 the positive one; the branch for older
                // releases below offers only code 2.
                DialogChoiceListener negativeListener = new DialogChoiceListener(this, 1);
                params.negativeButtonText = params.context.getText(R.string.dialog_cancel);
                params.negativeButtonListener = negativeListener;
                builder.setPositiveListener(new DialogChoiceListener(this, 0));
                permissionDialog = builder.create();
                permissionDialog.show();
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Android 7 to 10 - check the runtime permission
            if (ChooserLauncher.checkPermission(this, StringCipher.decode("")) != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.close();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.dialog_title);
                params.message = params.context.getText(R.string.storage_permission_message);
                builder.setPositiveListener(new DialogChoiceListener(this, 2));
                permissionDialog = builder.create();
                permissionDialog.show();
            } else {
                storagePermitted = true;
            }
        } else {
            storagePermitted = true;
        }
        return storagePermitted;
    }

    /**
     * Only runs when the X5 extension object is present. It passes a bundle with two boolean flags
     * (true, then false) and the integer 2 to invokeMiscMethod, using keys and a method name
     * decoded by StringCipher.
     */
    public final void configureX5Extension() {

        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {

            Bundle data = new Bundle();
            data.putBoolean(
                    StringCipher.decode(""),
                    true);

            data.putBoolean(
                    StringCipher.decode(""),
                    false);

            data.putInt(
                    StringCipher.decode(""),
                    2);

            x5WebView.getX5WebViewExtension().invokeMiscMethod(
                            StringCipher.decode(""),
                            data);

        }
    }

    /**
     * Exits in one of two modes. With exitDialogEnabled, a dialog uses DialogChoiceListener code 5
     * on its cancel slot (labelled with dialog_confirm) and code 4 on its sure slot (labelled
     * exit_confirm). Otherwise a second back press within two seconds exits.
     */
    public final void confirmExit() {
        if (AppConfig.exitDialogEnabled) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.tipText = activity.getString(R.string.dialog_title);
            dialog.content = getString(R.string.exit_message);

            String negativeText = activity.getString(R.string.dialog_confirm);
            DialogChoiceListener cancelListener = new DialogChoiceListener(this, 5);
            dialog.cancelText = negativeText;
            dialog.cancelListener = cancelListener;

            String positiveText = getString(R.string.exit_confirm);
            DialogChoiceListener sureListener = new DialogChoiceListener(this, 4);
            dialog.sureText = positiveText;
            dialog.sureListener = sureListener;

            dialog.show();
        } else {
            // Example: last press at 5000 ms and now 10000 ms gives 5000 > 2000, so the toast
            // shows and the stored time becomes 10000. A press at 11500 gives 1500, so the
            // activity finishes.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) ends the whole process right after finish, so no other activity
                // or pending handler message survives.
                System.exit(0);
            }
        }
    }

    /**
     * Starts UMConfigure when umConfig is non-empty. It then builds a runtime permission request
     * from four comma-separated flags in AppConfig.permissionFlags.
     */
    public final void requestStartupPermissions() {
        if (!AppConfig.umConfig.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }

        if (AppConfig.permissionsEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            boolean startrequestPermissions = false;
            List<String> permissionList = new ArrayList<>();
            String[] permissions = AppConfig.permissionFlags.split(",");
            // Exactly four entries are required. A string like "true,false" requests nothing, and
            // Boolean.parseBoolean treats anything but a case-insensitive "true" as false.
            if (permissions.length == 4) {
                boolean firstEnabled = Boolean.parseBoolean(permissions[0]);
                boolean secondEnabled = Boolean.parseBoolean(permissions[1]);
                boolean thirdEnabled = Boolean.parseBoolean(permissions[2]);
                boolean fourthEnabled = Boolean.parseBoolean(permissions[3]);

                if (firstEnabled) {
                    String permission = StringCipher.decode("");
                    String pairedPermission = StringCipher.decode("");
                    if (ChooserLauncher.checkPermission(this, permission) !=
                            PackageManager.PERMISSION_GRANTED ||
                            ChooserLauncher.checkPermission(this, pairedPermission) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        startrequestPermissions = true;
                    }
                    // Enabled permissions join the list whether or not they are granted, so once
                    // any one is missing the whole list, granted entries included, is requested.
                    // Example: flags "true,true,false,false" with the first pair granted and the
                    // second missing sends all three.
                    permissionList.add(permission);
                    permissionList.add(pairedPermission);
                }

                if (secondEnabled) {
                    String permission = StringCipher.decode("");
                    // Once a missing permission has been found, the short-circuit skips the
                    // remaining grant checks.
                    if (!startrequestPermissions &&
                            ChooserLauncher.checkPermission(this, permission) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        startrequestPermissions = true;
                    }
                    permissionList.add(permission);
                }

                if (thirdEnabled) {
                    String permission = StringCipher.decode("");
                    if (!startrequestPermissions &&
                            ChooserLauncher.checkPermission(this, permission) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        startrequestPermissions = true;
                    }
                    permissionList.add(permission);
                }

                if (fourthEnabled) {
                    String permission = StringCipher.decode("");
                    String pairedPermission = StringCipher.decode("");
                    if (!startrequestPermissions &&
                            (ChooserLauncher.checkPermission(this, pairedPermission) !=
                                    PackageManager.PERMISSION_GRANTED ||
                            ChooserLauncher.checkPermission(this, permission) !=
                                    PackageManager.PERMISSION_GRANTED)) {
                        startrequestPermissions = true;
                    }
                    permissionList.add(pairedPermission);
                    permissionList.add(permission);
                }
            }

            // Request only when an enabled permission is not granted yet
            if (startrequestPermissions) {
                String[] neededPermissions = permissionList.toArray(new String[0]);
                ChooserLauncher.requestPermissions(this, neededPermissions);
            }
        }
    }

    /**
     * A maximum of 100 lets callers pass page-load percentages directly. If the custom drawable
     * cannot be loaded, the exception is dropped and the default look stays.
     */
    public final void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(this.getResources()
                    .getDrawable(R.drawable.progress_drawable));
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when opening is disabled, when the URL cannot be reached, or when the checked
     * header fails. It returns true after handing the URL on.
     */
    public final boolean checkUrlAndOpen(Activity activity, String url) {
        if (!AppConfig.urlOpenEnabled) {
            Messages.showMessage(activity, activity.getString(R.string.url_open_disabled));
            return false;
        }
        // For URLs with the first decoded prefix, it returns true without any network check. It
        // posts a load only when the second decoded prefix also matches.
        if (url.startsWith(StringCipher.decode(""))) {
            Messages.showMessage(BrowserActivity.this, activity.getString(R.string.url_opening));
            if (url.startsWith(StringCipher.decode(""))) {
                // The URL is embedded twice between decoded fragments, then prefixed again to form
                // the target handed to LoadUrl code 7.
                String wrapped = new StringBuilder(StringCipher.decode(""))
                        .append(url)
                        .append(StringCipher.decode(""))
                        .append(url)
                        .append(StringCipher.decode(""))
                        .toString();
                String target = new StringBuilder(StringCipher.decode(""))
                        .append(wrapped)
                        .toString();
                LoadUrl loadUrl = new LoadUrl(this, 7, target);
                // Posting to the view runs the load on the UI thread, whichever thread called this
                // method.
                currentWebView.post(loadUrl);
            }
            return true;
        }

        // This performs a blocking HTTP request, so it must run off the main thread. There Android
        // throws NetworkOnMainThreadException, which the catch below turns into false.
        try {
            URL connectUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setRequestMethod("GET");
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            List<String> checkedHeader = headerFields.get(StringCipher.decode(""));
            // A missing header returns false, as does a header whose list text contains the
            // decoded marker. List.toString renders values as "[a, b]", so the marker can match
            // inside any value.
            if (checkedHeader != null) {
                if (checkedHeader.toString().contains(StringCipher.decode(""))) {
                    conn.disconnect();
                    return false;
                }
            } else {
                conn.disconnect();
                return false;
            }
            List<String> reportedHeader = headerFields.get(StringCipher.decode(""));
            if (reportedHeader != null) {
                Toaster.report(url, reportedHeader.toString());
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // UrlOpenTask code 3 runs at once when the caller is on the main thread; otherwise it is
        // posted to the main handler so view work stays on that thread.
        UrlOpenTask runnable = new UrlOpenTask(this, activity, url, 3);
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            runnable.run();
        } else {
            MainApplication.mainHandler.post(runnable);
        }
        return true;
    }

    /**
     * Loads the intent's URL when one was parsed, else the home URL. It makes the site layout
     * visible before the load and hides the welcome layout afterwards.
     */
    public final void showWebsite() {
        websiteLayout.setVisibility(View.VISIBLE);
        loadUrl(pageUrl == null ? currentUrl : pageUrl.toString());
        welcomeLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing until currentWebView is set. Exceptions from the load are swallowed, so a bad
     * URL leaves the current page in place.
     */
    public final void loadUrl(String url) {
        try {
            if (currentWebView == null) return;
            if (currentWebView instanceof X5WebView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            currentWebView.requestFocus();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only request code 10000 is handled. The callback for the active view kind receives the
     * chosen URIs, or null when the chooser was cancelled, and is then set to null.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {

        if (currentWebView instanceof X5WebView) {
            if (requestCode == 10000 && multiFileCallback != null) {
                Uri[] uris = null;
                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // Multiple selections arrive through ClipData. Example: three picked files
                    // with no data string give a three-element array.
                    if (clipData != null) {
                        uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }

                    // A single data URI replaces any ClipData array, so when both are present the
                    // caller gets just that one URI.
                    if (dataString != null)
                        uris = new Uri[]{Uri.parse(dataString)};
                }

                // The web view needs an answer even when it is null, and clearing the field keeps
                // the same callback from being answered twice.
                multiFileCallback.onReceiveValue(uris);
                multiFileCallback = null;

            }
        } else {

            if (requestCode == 10000 && systemFileCallback != null) {

                Uri[] uris = null;
                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        uris = new Uri[]{Uri.parse(dataString)};
                    }
                }
                systemFileCallback.onReceiveValue(uris);
                systemFileCallback = null;
            }
        }
    }

    /**
     * Always echoes the URL into the search field. If it contains any of four decoded markers, a
     * fixed URL decoded by StringCipher is loaded instead of the given one.
     */
    public final void showSearchUrl(String url) {
        searchText.setText(url);
        if (url.contains(StringCipher.decode("")) ||
                url.contains(StringCipher.decode("")) ||
                url.contains(StringCipher.decode("")) ||
                url.contains(StringCipher.decode(""))) {
            loadUrl(StringCipher.decode(""));
        }
    }

    /**
     * EventBus delivers on the main thread, so the loads and timers here can touch views directly.
     * Code 33221 expects a String payload; code 332341 starts a 1500 ms countdown with 500 ms
     * ticks in mode 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        if (event.code == 33221) {
            loadUrl((String) event.payload);
        }
        if (event.code == 332341) {
            new CountdownTimerTask(this, 1500, 500, 1).start();
        }
    }

    /**
     * Calls AppConfig.prepareMenu before reading the three item labels. A tapped item goes to
     * DialogChoiceListener code 3, and dismissing the dialog goes to DialogCancelListener.
     */
    public final void showMenuDialog() {
        AppConfig.prepareMenu(this);
        String[] menuItems = new String[]{
                getString(R.string.menu_item_top),
                getString(R.string.menu_item_middle),
                getString(R.string.menu_item_bottom)
        };

        DialogBuilder builder = new DialogBuilder(this);
        DialogChoiceListener choiceListener = new DialogChoiceListener(this, 3);
        DialogParams params = builder.params;
        params.items = menuItems;
        params.itemsListener = choiceListener;
        params.cancelListener = new DialogCancelListener(this);
        CustomDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Called when the activity is first created.
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        if (AppConfig.fullscreen) {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the system bars. On API 28 and up,
            // the cutout setting is applied to the same attributes before they are written back.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowHelper.applyDisplayCutout(lp);
            }
            getWindow().setAttributes(lp);
        }

        // An empty string leaves the default status bar. Any other value must be a format
        // Color.parseColor accepts, such as "#RRGGBB".
        if (!"".equals(AppConfig.statusBarColor)) {
            PageTools.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }

        // An empty value keeps the system orientation, "true" locks portrait, and any other value
        // locks landscape.
        if (!"".equals(AppConfig.portraitOrientation)) {
            if ("true".equals(AppConfig.portraitOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // When the launch only brought an existing task forward, this new instance finishes at
        // once and skips all further setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        String key = StringCipher.decode("");
        // A missing key counts as "false". newUser is true only when the stored value is exactly
        // "true" or when the welcome screen is disabled.
        String isAccept = VisitedStore.values.containsKey(key)
                ? (String) VisitedStore.values.get(key)
                : "false";
        boolean newUser = isAccept.equals("true");
        if (!AppConfig.welcomeEnabled) newUser = true;
        if (newUser) {
            requestStartupPermissions();
        }
        setContentView(R.layout.activity_browser);
        currentUrl = AppConfig.homeUrl;
        // Comma-separated home URLs give a uniform random pick. Example: "a,b,c" gives nextInt(3),
        // so each entry has a one-in-three chance.
        if (currentUrl.contains(",")) {
            String[] sDomainValues = currentUrl.split(",");
            Random rand = new Random();
            int i = rand.nextInt(sDomainValues.length);

            currentUrl = sDomainValues[i];
        }
        // Uses "&" when the URL already has a query, as in "x?y=1", and "?" otherwise, then
        // appends a decoded parameter name.
        String urlPrefix = currentUrl + (currentUrl.contains("?") ? "&" : "?") +
                StringCipher.decode("");
        // Combines a secure setting, the package name and Build.SERIAL, then hashes them below
        // into a short device string.
        String deviceInfo = Settings.Secure.getString(getContentResolver(), StringCipher.decode(""))
                + getPackageName() + Build.SERIAL;
        try {
            byte[] digest = MessageDigest.getInstance("").digest(deviceInfo.getBytes());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff reads each byte as unsigned: -1 becomes 255 and prints "ff". A
                // value like 10 prints "a" and gets a leading 0, keeping two characters per byte.
                String part = Integer.toHexString(digest[i] & 0xff);
                if (part.length() < 2) {
                    hex.append(0);
                }
                hex.append(part);
            }
            // Keeps the first ten hex characters, which come from the first five digest bytes. If
            // the digest lookup fails, the unhashed concatenation is appended instead.
            deviceInfo = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        currentUrl = urlPrefix + deviceInfo;

        View popupView = getLayoutInflater().inflate(R.layout.popup_video_orientation, null);
        // The orientation popup wraps its content. tv_landVideo is wired to BrowserButtonListener
        // code 3 and tv_portVideo to code 6.
        videoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoPopup.setOutsideTouchable(true);
        popupView.findViewById(R.id.tv_landVideo).setOnClickListener(new BrowserButtonListener(this, 3));
        popupView.findViewById(R.id.tv_portVideo).setOnClickListener(new BrowserButtonListener(this, 6));

        // Checking first avoids the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // When the intent carries no data, getData returns null and the resulting
                // exception is swallowed. pageUrl then stays null and showWebsite falls back to
                // currentUrl.
                pageUrl = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        try {
            // Build.VERSION.SDK is a string, so it is parsed before the comparison; any failure
            // just skips the hardware-acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e1) {
        }

        welcomeLayout = (ViewGroup) findViewById(R.id.divWelcome);
        websiteLayout = (LinearLayout) findViewById(R.id.divWebsite);

        if (!AppConfig.screenshotsAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        backButton = (ImageButton) findViewById(R.id.btnBack1);
        forwardButton = (ImageButton) findViewById(R.id.btnForward1);
        exitButton = (ImageButton) findViewById(R.id.btnExit1);
        homeButton = (ImageButton) findViewById(R.id.btnHome1);
        searchText = (EditText) findViewById(R.id.search_text);
        moreButton = (ImageButton) findViewById(R.id.btnMore);
        QR_code_icon = (ImageView) findViewById(R.id.QR_code_icon);

        // These visibilities decide which bars setFullscreen may later toggle, since it touches
        // only bars that are enabled here.
        findViewById(R.id.topSearchBar).setVisibility(
                AppConfig.searchBarEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottomNavigateBar).setVisibility(
                AppConfig.navigationBarEnabled ? View.VISIBLE : View.GONE);

        // Set toolbar button click listeners
        backButton.setOnClickListener(new BrowserButtonListener(this, 4));
        forwardButton.setOnClickListener(new BrowserButtonListener(this, 5));
        searchText.setOnKeyListener(new SearchKeyListener(this));
        moreButton.setOnClickListener(new BrowserButtonListener(this, 7));
        searchText.setOnFocusChangeListener(new SearchFocusListener(this, 1));
        searchText.addTextChangedListener(new SearchTextWatcher(this, 1));
        homeButton.setOnClickListener(new BrowserButtonListener(this, 8));
        exitButton.setOnClickListener(new BrowserButtonListener(this, 9));
        QR_code_icon.setOnClickListener(new BrowserButtonListener(this, 10));

        // Message 1 arrives after a 10 ms delay, by which time the rest of onCreate has finished.
        uiHandler.sendEmptyMessageDelayed(1, 10);


        if (AppConfig.bootDialogEnabled) {
            String openBootMessage = AppConfig.bootDialogMessage;
            String openBootUrl = AppConfig.bootDialogUrl;
            boolean openBootConfirm = AppConfig.bootDialogConfirm;
            // The dialog cannot be dismissed by back or an outside tap. The cancel button's
            // listener receives the confirm flag, and the confirm button opens the configured URL.
            AlertDialog boot_dialog = new AlertDialog.Builder(BrowserActivity.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(openBootMessage)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.dialog_cancel), new BootCancelListener(openBootConfirm))
                    .setPositiveButton(getString(R.string.dialog_confirm), new BootOpenListener(BrowserActivity.this, openBootUrl))
                    .create();
            if (!openBootConfirm)
                boot_dialog.setCancelable(false);
            boot_dialog.show();
        }


        if (AppConfig.pushTokenEnabled) {
            String push_token_url = AppConfig.pushTokenUrl;
            boolean push_token_update = AppConfig.pushTokenUpdate;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String permission = StringCipher.decode("");
                // The permission check is only advisory: the push-token thread below starts
                // whether or not the request is granted.
                if (ChooserLauncher.checkPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ChooserLauncher.requestPermissions(this, new String[]{StringCipher.decode(""), permission});
                }
            }

            // Runs on a new thread so any network work for the token stays off the main thread.
            new Thread(new PushTokenTask(BrowserActivity.this, push_token_url, push_token_update)).start();
        }

        if (AppConfig.expiryEnabled) {
            String expiry_dialog_message = AppConfig.expiryMessage;
            String expiry_dialog_url = AppConfig.expiryUrl;
            boolean expired = false;
            // The stored date comes from this activity's private preferences, and an empty value
            // skips the date check altogether.
            CharSequence date1 = getPreferences(MODE_PRIVATE).getString(StringCipher.decode(""), "");
            if (!date1.equals("")) {
                Date date = new Date(getPreferences(MODE_PRIVATE).getString(StringCipher.decode(""), ""));
                // A date at or before now shows a non-cancellable dialog that only
                // ExpiryDialogListener can act on, and it marks the app expired. A future date
                // only shows a toast with the formatted date.
                if (date.compareTo(new Date()) <= 0) {
                    AlertDialog builder = new AlertDialog.Builder(BrowserActivity.this).create();
                    builder.setMessage(StringCipher.decode(""));
                    builder.setTitle(StringCipher.decode(""));
                    builder.setCancelable(false);
                    ExpiryDialogListener listener = new ExpiryDialogListener(this, expiry_dialog_message, expiry_dialog_url);
                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, StringCipher.decode(""), listener);
                    builder.show();
                    expired = true;
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(StringCipher.decode(""));
                    String outputDate = dateFormat.format(date);
                    String message = new StringBuilder(StringCipher.decode(""))
                            .append(outputDate)
                            .append(StringCipher.decode(""))
                            .toString();
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            }

            // Activation is requested unless the app has expired or both stored values match: the
            // flag must be "true" and the stored key must equal AppConfig.deviceKey. Example: flag
            // "true" with a different key still asks for activation.
            if (!expired && (!getPreferences(MODE_PRIVATE).getString(StringCipher.decode(""), "").equals("true")
                    || !getPreferences(MODE_PRIVATE).getString(StringCipher.decode(""), "").equals(AppConfig.deviceKey(this)))) {
                AppConfig.requestActivation(this, expiry_dialog_message, expiry_dialog_url);
            }
        }

        // Hides the welcome layout when the feature is off; the agreement and countdown setup
        // below runs only when it is on.
        welcomeLayout.setVisibility(AppConfig.welcomeEnabled ? View.VISIBLE : View.GONE);

        EditText et = new EditText(this);
        et.setOnTouchListener(new EditTouchListener(1, this));

        // The download views are looked up here for use by other code. Only their references are
        // stored in fields.
        downloadInfoLabel = (TextView) findViewById(R.id.mSingleDownloadInfoLabel);
        downloadAddButton = (Button) findViewById(R.id.mSingleDownloadAddBtn);
        downloadPauseButton = (Button) findViewById(R.id.mSingleDownloadPauseBtn);
        downloadCancelButton = (Button) findViewById(R.id.mSingleDownloadCancelBtn);
        downloadView = findViewById(R.id.divDownload);
        if (!AppConfig.screenshotsAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Returning here leaves agreementWebView, lawLayout, websiteFrame and counterDownLabel
        // null when the welcome screen is disabled.
        if (!AppConfig.welcomeEnabled) return;
        agreementWebView = (WebView) findViewById(R.id.web_agreement);
        lawLayout = (FrameLayout) findViewById(R.id.iv_Law);
        websiteFrame = (FrameLayout) findViewById(R.id.frmWebsite);
        TextView counterDownLabel = (TextView) findViewById(R.id.counterDown);

        this.counterDownLabel = counterDownLabel;
        // A user who has not accepted sees the law layout with the countdown hidden, so no timer
        // can skip past the agreement.
        if (!newUser && AppConfig.agreementEnabled) {
            if (counterDownLabel != null)
                counterDownLabel.setVisibility(View.GONE);
            if (lawLayout != null)
                lawLayout.setVisibility(View.VISIBLE);
        } else {

            if (lawLayout != null)
                lawLayout.setVisibility(View.GONE);

            if (AppConfig.agreementEnabled) {
                // If a second VisitedStore flag is not "true", the activity starts a fresh
                // instance of itself and finishes this one. The listener setup below still runs on
                // this finishing instance.
                String value = VisitedStore.values.containsKey(StringCipher.decode(""))
                        ? (String) VisitedStore.values.get(StringCipher.decode(""))
                        : "false";
                boolean visitedBrowserPage = value.equals("true");
                if (!visitedBrowserPage) {
                    Intent browserIntent = new Intent(this, BrowserActivity.class);
                    startActivity(browserIntent);
                    finish();
                }
            }
        }

        findViewById(R.id.tv_disagree).setOnClickListener(new BrowserButtonListener(this, 11));
        findViewById(R.id.tv_agree).setOnClickListener(new BrowserButtonListener(this, 12));
        // ReloadClickListener gets the newUser flag along with mode 0 for the welcome image and
        // mode 1 for the countdown label.
        findViewById(R.id.iv_welcome).setOnClickListener(new ReloadClickListener(this, newUser, 0));
        findViewById(R.id.counterDown).setOnClickListener(new ReloadClickListener(this, newUser, 1));
        findViewById(R.id.linkLaws).setOnClickListener(new BrowserButtonListener(this, 13));
        findViewById(R.id.linkPrivate).setOnClickListener(new BrowserButtonListener(this, 14));
        findViewById(R.id.btnCloseWeb).setOnClickListener(new BrowserButtonListener(this, 0));

        // The label is hidden first and shown again only when countdownVisible is set. In that
        // branch a 3000 ms timer with 1000 ms ticks starts in mode 0.
        this.counterDownLabel.setVisibility(View.GONE);
        if (!AppConfig.agreementEnabled || newUser) {
            this.counterDownLabel.setVisibility(AppConfig.countdownVisible ? View.VISIBLE : View.GONE);
            CountdownTimerTask timer = new CountdownTimerTask(this, 3000, 1000, 0);
            timer.start();
        }
    }

    /**
     * Answers each waiting callback of the active view kind with null, so the web view sees a
     * cancelled chooser, and then clears the callback.
     */
    public final void cancelFileCallbacks() {
        if (this.currentWebView instanceof X5WebView) {
            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(null);
                singleFileCallback = null;
            }
        } else {
            if (systemFileCallback != null) {
                systemFileCallback.onReceiveValue(null);
                systemFileCallback = null;
            }
        }
    }

    /**
     * Hides the enabled bars and the progress bar when enable is true and shows them again when it
     * is false.
     */
    public final void setFullscreen(boolean enable) {
        if (AppConfig.searchBarEnabled) {
            findViewById(R.id.topSearchBar).setVisibility(
                    enable ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.navigationBarEnabled) {
            findViewById(R.id.bottomNavigateBar).setVisibility(
                    enable ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.progressBar1).setVisibility(
                enable ? View.GONE : View.VISIBLE);

        int flagMask = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Passing FLAG_FULLSCREEN as the mask changes only that bit, so other window flags such as
        // FLAG_SECURE stay as they are.
        activity.getWindow().setFlags(enable ? flagMask : 0, flagMask);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("==", new StringBuilder(StringCipher.decode(""))
                .append(requestCode).append(StringCipher.decode(""))
                .append(resultCode).append(StringCipher.decode(""))
                .append(intent).toString());

        // With RESULT_OK and request code 11, pendingUri goes to the X5 multi callback first, then
        // the single one, or else to the platform callback.
        if (resultCode == RESULT_OK) {
            if (this.currentWebView instanceof X5WebView) {
                if (requestCode != 0) {
                    if (requestCode == 11) {
                        if (multiFileCallback != null) {
                            multiFileCallback.onReceiveValue(new Uri[]{pendingUri});
                            multiFileCallback = null;
                        } else if (singleFileCallback != null) {
                            singleFileCallback.onReceiveValue(pendingUri);
                            singleFileCallback = null;
                        }
                    }
                }
            } else {
                if (requestCode != 0) {
                    if (requestCode == 11) {
                        if (systemFileCallback != null) {
                            systemFileCallback.onReceiveValue(new Uri[]{pendingUri});
                            systemFileCallback = null;
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result clears every callback first, so the request-10000 block below
            // finds nothing left and returns early.
            cancelFileCallbacks();
        }

        if (requestCode == 10000) {
            if (this.currentWebView instanceof X5WebView) {
                if (singleFileCallback == null && multiFileCallback == null) {
                    return;
                }
                // The URI is null when there is no intent or the result was not OK. With no multi
                // callback waiting, it goes straight to the single callback.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (multiFileCallback == null) {
                    if (singleFileCallback != null) {
                        singleFileCallback.onReceiveValue(result);
                        singleFileCallback = null;
                    }
                    return;
                }
            } else {
                if (systemFileCallback == null) {
                    return;
                }
            }

            // Reached only when a matching multi or platform callback is still waiting, and
            // handleFileChooserResult then builds the URI array.
            handleFileChooserResult(requestCode, resultCode, intent);

        }
    }

    @Override
    public final void onBackPressed() {
        // When the active view has history it goes back one page; otherwise the exit confirmation
        // decides whether the app closes.
        if (currentWebView instanceof X5WebView) {
            if (currentWebView != null && x5WebView.canGoBack())
                x5WebView.goBack();// Go back in WebView history
            else confirmExit();
        } else {
            if (currentWebView != null && systemWebView.canGoBack())
                systemWebView.goBack();
            else confirmExit();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        // Undoes the registration made in onCreate, so EventBus stops calling message on a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            // Passing null removes every queued message and runnable, so no delayed message from
            // onCreate runs after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (currentWebView != null) {
            // Only the active view kind is destroyed, and only when a current view has been set.
            if (currentWebView instanceof X5WebView) x5WebView.destroy();
            else systemWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // MainApplication.initialized gates this back-key path. It is cleared first so the next
        // back press falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.initialized) {
            MainApplication.initialized = false;
            if (currentWebView instanceof X5WebView) x5WebView.getWebChromeClient().onHideCustomView();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) systemWebView.getWebChromeClient().onHideCustomView();
            // Restores the configured orientation and fullscreen state, using the same rules as
            // onCreate.
            if (!"".equals(AppConfig.portraitOrientation)) {
                if ("true".equals(AppConfig.portraitOrientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            setFullscreen(AppConfig.fullscreen);
            if (AppConfig.backNavigationEnabled) {
                if (this.currentWebView instanceof X5WebView) {
                    if (currentWebView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                            updateNavButtons();
                        // Returning true consumes the key so the default back handling, and with
                        // it confirmExit, does not also run.
                        return true;
                    }
                } else {
                    if (currentWebView != null && systemWebView.canGoBack()) {
                        systemWebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                            updateNavButtons();
                        return true;
                    }
                }
            }
        }
        // Default handling of the back key leads to onBackPressed, which then navigates back or
        // asks to exit.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null) {
            if (currentWebView != null) {
                if (intent.getData() != null) {
                    // Loads the new intent's data URL into the existing view. setIntent is not
                    // called, so getIntent keeps returning the original launch intent and pageUrl
                    // is unchanged.
                    loadUrl(intent.getData().toString());
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ChooserLauncher.REQUEST_CODE) {
            // Only the first entry of grantResults is read. An empty array, which an interrupted
            // request can return, sets the flag to false.
            storagePermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
