/*
 * Each call opens the named file in MODE_PRIVATE through prefs and saves with apply, so a write is
 * visible at once to later reads in this process while reaching disk in the background. The
 * aliases setValue, put, putString, get and clearValue all lead to putValue, getValue or
 * removeValue. The put(key, value) and get(key, default) overloads take their context from
 * AppContext. The argument order varies: getBoolean, clearValue and clear take the context before
 * the file name.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes SharedPreferences by file name. getValue/get pick the getter from the default's
 * type (Boolean, Integer, Long, Float, else String) and putValue/put the setter from the value's
 * type, so a key must be read with a default of the type it was written with. The variants
 * without a file name use DEFAULT_FILE.
 */
public class SpUtil {
    private static final String DEFAULT_FILE = "sp_util_default";

    public static SharedPreferences getPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return getPreferences(context, name, Context.MODE_PRIVATE);
    }

    public static void putValue(String name, Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        // The checks run in this order, so any other type, such as a Double, falls through to
        // putString and is stored as its toString; for example, 2.5 is stored as "2.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object getValue(String name, Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, name);
        // The default's type picks the getter; reading a key stored under another type, such as an
        // int written here and read with a default of 0L, makes the SharedPreferences getter throw
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including null, reads the key as a String; a non-String default is
        // passed as its toString, so a Double default of 1.5 yields the stored string or else
        // "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void setValue(String name, Context context, String key, Object value) {
        putValue(name, context, key, value);
    }

    public static void put(String name, Context context, String key, Object value) {
        putValue(name, context, key, value);
    }

    public static Object get(String name, Context context, String key, Object defaultValue) {
        return getValue(name, context, key, defaultValue);
    }

    public static void put(String key, Object value) {
        // This overload and get(key, default) need AppContext to already hold a context when they
        // are called.
        putValue(DEFAULT_FILE, AppContext.getContext(), key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return getValue(DEFAULT_FILE, AppContext.getContext(), key, defaultValue);
    }

    public static void putString(String name, Context context, String key, String value) {
        putValue(name, context, key, value);
    }

    public static String getString(String name, Context context, String key, String defaultValue) {
        return prefs(context, name).getString(key, defaultValue);
    }

    /** A key never written reads as false. */
    public static boolean getBoolean(Context context, String name, String key) {
        return prefs(context, name).getBoolean(key, false);
    }

    public static int getInt(String name, Context context, String key, int defaultValue) {
        return prefs(context, name).getInt(key, defaultValue);
    }

    /**
     * This overload reads DEFAULT_FILE, the same file that put(key, value) writes to.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(DEFAULT_FILE, context, key, defaultValue);
    }

    public static void removeValue(String name, Context context, String key) {
        prefs(context, name).edit().remove(key).apply();
    }

    public static void clearValue(Context context, String name, String key) {
        removeValue(name, context, key);
    }

    public static void clear(Context context, String name) {
        // Removes every key in the named file, not only the keys written through this class.
        prefs(context, name).edit().clear().apply();
    }
}
