/*
 * On process start, fills the statics other code reads: the application context, a main-looper
 * Handler that Messages and PopupAutoHider post to, and the main thread's id. It then loads
 * VisitedStore.
 */
package app.browser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import util.VisitedStore;

public final class MainApplication extends Application {
    public static Handler mainHandler;
    public static Context appContext;
    public static int mainThreadId;
    public static boolean debugEnabled = false;
    public static boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        VisitedStore.load(this);
    }
}
