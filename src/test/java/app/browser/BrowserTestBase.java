/*
 * Shared Robolectric base for the app tests. Starting values are captured once: every public
 * AppConfig field is snapshotted when the class loads. Each test then launches activities through
 * launch or launchWebsite, which track them, and drives the fake main looper with idle or waitFor.
 * After every test, restoreSettings puts the snapshot back, resets the static flags kept outside
 * AppConfig, stops leftover PopupAutoHider threads and unregisters the launched activities from
 * EventBus. The remaining helpers hide the difference between the X5 and system web views, so one
 * test body can cover both.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.config.AppConfig;
import app.web.PopupAutoHider;
import app.page.PageTools;
import util.VisitedStore;

/** Launches the app as Android does and puts the shipped settings back after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {
    /**
     * Every public AppConfig field, read as a static, with the value it held before any test ran.
     */
    private static final Map<Field, Object> SHIPPED = new HashMap<>();

    static {
        // The static initializer runs once per load of this class, so the snapshot is taken before
        // any test body has changed a setting.
        for (Field field : AppConfig.class.getFields()) SHIPPED.put(field, ReflectionHelpers.getStaticField(field));
    }

    private final List<BrowserActivity> launched = new ArrayList<>();

    @After
    public void restoreSettings() throws IllegalAccessException {
        // set(null, …) writes a static field, undoing whatever a test assigned, such as
        // systemWebViewEnabled or exitDialogEnabled.
        for (Map.Entry<Field, Object> setting : SHIPPED.entrySet()) setting.getKey().set(null, setting.getValue());
        // These statics live outside AppConfig, so the snapshot misses them and they are reset by
        // hand to fixed starting values.
        PageTools.textZoom = 100;
        MainApplication.debugEnabled = false;
        MainApplication.initialized = false;
        // Any PopupAutoHider thread still alive is interrupted, so it does not carry into the next
        // test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PopupAutoHider) thread.interrupt();
        }
        // Activities stay registered on the process-wide default EventBus; without this, posts in
        // a later test would also reach activities from earlier tests.
        for (BrowserActivity activity : launched) EventBus.getDefault().unregister(activity);
    }

    /** The user accepted the agreement on an earlier launch. */
    protected static void accept() {
        // Goes through VisitedStore.put, so both the in-memory map and the preference file hold
        // "true" before the next launch.
        VisitedStore.put(RuntimeEnvironment.getApplication(), StringCipher.decode(""), "true");
    }

    protected BrowserActivity launch(Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, as a real start would.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        launched.add(activity);
        // A 20 ms idle lets the start-up work posted to the main looper run before the caller
        // looks at the screen.
        idle(20);
        return activity;
    }

    /** An accepted user's launch, through the welcome countdown to the website. */
    protected BrowserActivity launchWebsite(boolean systemKind) {
        AppConfig.systemWebViewEnabled = systemKind;
        accept();
        // A null intent leaves Robolectric to build a plain one for the activity, so no VIEW
        // address is passed in.
        BrowserActivity activity = launch(null);
        // 3100 ms of looper time carries the start-up through the welcome countdown.
        idle(3100);
        return activity;
    }

    /** The device's all-files access for this app (Android 11 and later). */
    protected static void storageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the app's files directory as an external storage directory in Robolectric's
        // environment.
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        // Sets the manage-external-storage app-op for this app's uid and package: MODE_ALLOWED
        // when granted, MODE_ERRORED when refused.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Runs the main looper until what another thread set off has happened, for five seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the five seconds. The loop stops as soon as done is true, and
        // on a timeout it returns quietly, leaving the caller's assertion to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // idle(0) runs only what is due now on the main looper, such as results the other
            // thread has posted there.
            idle(0);
        }
    }

    protected static void idle(long millis) {
        // idleFor moves the main looper's fake clock forward and runs every task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The android WebView that shows the page, for either kind. */
    protected static WebView pageView(BrowserActivity activity) {
        // For X5, getView returns the view underneath, and the cast assumes it is an android
        // WebView.
        return activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    protected static Object chromeClient(BrowserActivity activity) {
        // Returned as Object because the two kinds' clients share no type; call reaches their
        // methods by name.
        return activity.x5WebView != null ? activity.x5WebView.getWebChromeClient()
                : shadowOf(activity.systemWebView).getWebChromeClient();
    }

    protected static Object viewClient(BrowserActivity activity) {
        return activity.x5WebView != null ? activity.x5WebView.getWebViewClient()
                : shadowOf(activity.systemWebView).getWebViewClient();
    }

    /** Calls a client's or script bridge's method as the web view does, whatever the web view's kind. */
    protected static Object call(Object target, String name, Object... args) {
        // Matches on name and argument count only. If a matching overload rejects the argument
        // types, invoke throws IllegalArgumentException and the next candidate is tried.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            try {
                return method.invoke(target, args);
            } catch (IllegalArgumentException otherOverload) {
                continue;
            } catch (ReflectiveOperationException e) {
                // For InvocationTargetException the cause is the method's own exception, so the
                // test fails with the real error rather than the reflective wrapper.
                throw new AssertionError(e.getCause());
            }
        }
        // Reached when no method matches both name and count, or when every matching overload
        // rejected the arguments.
        throw new AssertionError("no " + name);
    }

    protected static Object scriptBridge(BrowserActivity activity) {
        // Asks the shadow of the android WebView from pageView for the interface registered under
        // the name StringCipher.decode returns. FilesTest finds it this way in both kinds.
        return shadowOf(pageView(activity)).getJavascriptInterface(StringCipher.decode(""));
    }

    protected static String loadedUrl(BrowserActivity activity) {
        // Robolectric's shadow records the last address passed to loadUrl on that view, whichever
        // kind created it.
        return shadowOf(pageView(activity)).getLastLoadedUrl();
    }
}
