/*
 * Grants every resource the page asked for, without filtering. Mode 10 treats request as the
 * system type and any other mode as the X5 type. A request that does not match its mode throws
 * ClassCastException. Running it through a handler keeps the grant on the UI thread.
 */
package app.util;

/** Grants a page's camera or microphone request on the UI thread: system (mode 10) or X5 (mode 11). */
public final class DispatchRunnable implements Runnable {
    public final Object client;
    public final int mode;
    public final Object request;

    public DispatchRunnable(Object client, int mode, Object request) {
        this.client = client;
        this.mode = mode;
        this.request = request;
    }

    @Override
    public void run() {
        if (mode == 10) {
            android.webkit.PermissionRequest system = (android.webkit.PermissionRequest) request;
            system.grant(system.getResources());
        } else {
            com.tencent.smtt.export.external.interfaces.PermissionRequest x5 =
                    (com.tencent.smtt.export.external.interfaces.PermissionRequest) request;
            x5.grant(x5.getResources());
        }
    }
}
