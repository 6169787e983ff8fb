/*
 * Wraps one named private SharedPreferences file, with the Java type of a value or default
 * choosing the matching typed getter or putter. forName and getDefault build a new wrapper on each
 * call, and AppContext.context must be set first.
 */
package app.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dalvavex.video.fast.AppContext;

import java.util.Map;
import java.util.Set;

/**
 * 缓存工具类本地存储
 */

public class PrefsStore {

    private static final String DEFAULT_NAME = "share_data";
    private final SharedPreferences prefs;
    private final String prefsName;

    private PrefsStore(String name) {
        this.prefsName = name;
        // MODE_PRIVATE limits the file to this app's own use.
        this.prefs =  AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsStore forName(String name) {
        return new PrefsStore(name);
    }

    public static PrefsStore getDefault() {
        return PrefsStore.forName(DEFAULT_NAME);
    }

    /**
     * Unsupported types such as Double write nothing, null removes the key, and a Set is stored
     * only from Honeycomb on and is cast to a Set of Strings. apply updates memory at once and
     * writes to disk in the background.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Set<String> set = (Set<String>) value;
                editor.putStringSet(key, set);
            }
        } else if (value == null) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * The default's type picks the getter, so get(key, 5) reads an int; a null default reads a
     * String, and an unsupported default returns null. A stored value of another type makes
     * SharedPreferences throw ClassCastException.
     */
    public Object get(String key, Object defaultVal) {
        Object result = null;
        if (defaultVal instanceof String) {
            result = prefs.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Integer) {
            result = prefs.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean) {
            result = prefs.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Float) {
            result = prefs.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            result = prefs.getLong(key, (Long) defaultVal);
        } else if (defaultVal == null) {
            result = prefs.getString(key, null);
        }
        return result;
    }

    public String getString(String key, String defaultVal) {
        return (String)get(key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
        // The int default makes get return an Integer, so this cast unboxes it.
        return (int) get(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        Object object = get(key, defaultVal);
        if (object != null && object instanceof Long) {
            return (Long) object;
        }
        return 0;
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public Map<String, ?> getAll(String key) {
        return prefs.getAll();
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

}
