/*
 * A static cache of the "visited" preference file, kept as a map that the whole process reads.
 * load must run before the map is read, and put updates both the map and the file.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Values kept across launches (the agreement's answer): loaded when the app starts. */
public final class VisitedStore {
    /**
     * Public and static, so readers anywhere see values from load or put without touching the
     * disk.
     */
    public static final Map<String, Object> values = new HashMap<>();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("visited", Context.MODE_PRIVATE);
    }

    public static void load(Context context) {
        // Clearing first drops keys that are no longer in the file, so the map always mirrors the
        // file after a load.
        values.clear();
        values.putAll(preferences(context).getAll());
    }

    public static void put(Context context, String key, String value) {
        values.put(key, value);
        // apply writes to disk asynchronously; the map is updated first, so reads in this process
        // see the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }
}
