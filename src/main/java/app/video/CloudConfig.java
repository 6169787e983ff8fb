package app.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavex.utils.AppContext;

/**
 * Values kept by file name and key in the app's private preferences.
 */
public class CloudConfig {

    private static SharedPreferences prefs(String file) {
        return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean contains(String file, String key) {
        return prefs(file).contains(key);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static long getLong(String file, String key, long defValue) {
        return prefs(file).getLong(key, defValue);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }
}
