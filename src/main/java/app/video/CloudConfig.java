/*
 * Reads and writes values in private SharedPreferences files, one file per name, opened through
 * AppContext's app-wide context on every call. Writes use apply, so they are queued for disk
 * without waiting.
 */
package app.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavex.utils.AppContext;

/**
 * Config values kept across launches (switches, timestamps, the session cookie), one preferences
 * file per name.
 */
public class CloudConfig {

    /**
     * The file is looked up on every call; Android caches SharedPreferences per name, so repeated
     * calls reach the same instance.
     */
    private static SharedPreferences prefs(String name) {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean contains(String name, String key) {
        return prefs(name).contains(key);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public static long getLong(String name, String key, long defValue) {
        return prefs(name).getLong(key, defValue);
    }

    public static void putLong(String name, String key, long value) {
        // apply returns before the disk write finishes, yet a later read in this process already
        // sees the new value.
        prefs(name).edit().putLong(key, value).apply();
    }

    public static String getString(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }
}
