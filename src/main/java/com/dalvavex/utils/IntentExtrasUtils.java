/*
 * Reads typed extras from an Intent without letting a null intent, an empty key or a thrown
 * exception reach the caller. Each getter starts from the caller's default and overwrites it only
 * inside a try block. On any exception it falls back to that default. The object getters check
 * hasExtra first. The primitive getters pass the default to the platform call instead.
 */
package com.dalvavex.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class IntentExtrasUtils {

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                // Because hasExtra is true for a key that is present but holds null, that case
                // returns null and not defaultValue.
                value = intent.hasExtra(key) ? intent.getStringExtra(key) : defaultValue;
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static boolean getBooleanExtra(Intent intent, String key, Boolean defaultValue) {
        // The Boolean default is unboxed here, before the intent and key checks, so a null
        // defaultValue throws NullPointerException.
        boolean value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                value = intent.getBooleanExtra(key, defaultValue);
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key, T defaultValue) {
        T value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                // The explicit type argument makes the platform call return T. An absent key
                // yields defaultValue, and a present key holding null yields null.
                value = intent.hasExtra(key) ? intent.<T>getParcelableExtra(key) : defaultValue;
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                // The platform returns defaultValue for an absent key, so no hasExtra check is
                // needed for the primitive getters.
                value = intent.getIntExtra(key, defaultValue);
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        long value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                value = intent.getLongExtra(key, defaultValue);
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static Serializable getSerializableExtra(Intent intent, String key, Serializable defaultValue) {
        Serializable value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                // This follows the same presence rule as getStringExtra: a key that exists but
                // maps to null returns null.
                value = intent.hasExtra(key) ? intent.getSerializableExtra(key) : defaultValue;
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

    public static Bundle getBundleExtra(Intent intent, String key, Bundle defaultValue) {
        Bundle value = defaultValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                value = intent.hasExtra(key) ? intent.getBundleExtra(key) : defaultValue;
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return value;
    }

}
