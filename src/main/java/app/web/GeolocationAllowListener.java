/*
 * invoke passes allow true and retain false, so the origin gets the location for this request only
 * and is asked again next time. origin and callback come from the prompt that built this listener.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Allow in the X5 geolocation prompt: the page's origin may use the location. */
public final class GeolocationAllowListener implements DialogInterface.OnClickListener {
    public final X5ChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationAllowListener(X5ChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, true, false);
    }
}
