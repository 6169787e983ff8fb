/*
 * Routes log output through android.util.Log, but each level method writes only while the static
 * enabled flag is true. That flag stays false until initDebugFlags copies
 * DebugSwitch.isDebugEnabled into it. Tagged methods take the caller's tag and untagged ones use
 * TAG_DEFAULT. The Format variants build one string from a template and its arguments, then pass
 * it to the matching tagged method, which makes the enabled check.
 */
package com.common.unit;

import android.util.Log;

public class DebugLog {
    public static final String TAG_DEFAULT = "";
    public static final String TAG_PLAYER = "";
    public static final String TAG_NETWORK = "";
    public static final String TAG_UI = "";
    public static final String TAG_STORAGE = "";
    public static final String TAG_DOWNLOAD = "";
    public static final String TAG_CACHE = "";
    public static final String TAG_SYSTEM = "";
    public static final String TAG_EXTRA = "";
    /**
     * Kept as the inverse of enabled by initDebugFlags; the level methods below test only enabled,
     * and verbose is not read in this class.
     */
    public static boolean disabled = false;
    public static boolean enabled = false;
    public static boolean verbose = false;


    /**
     * Call this early: until it runs, enabled is false and every level method stays silent.
     */
    public static void initDebugFlags() {
        enabled = DebugSwitch.isDebugEnabled();
        disabled = !enabled;

        // Goes straight to Log.i, so this line is printed whether or not debugging is on; the
        // calls after it print only when enabled is true.
        Log.i(TAG_DEFAULT, "" + enabled);
        logInfoTagged(TAG_SYSTEM, "");
        logInfoTagged(TAG_PLAYER, !enabled ? "" : "");
        logInfoTagged(TAG_NETWORK, "");
        logInfoTagged(TAG_STORAGE, !enabled ? "" : "");
        logInfoTagged(TAG_UI, !enabled ? "" : "");
        logInfo(!disabled ? "" : "");
    }

    /**
     * Each level method has the same shape: test enabled, then call the Log method of that level.
     * logFailureTagged below behaves the same as logErrorTagged.
     */
    public static void logInfoTagged(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void logErrorTagged(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void logDebugTagged(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logVerboseTagged(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void logWarnTagged(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i(TAG_DEFAULT, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(TAG_DEFAULT, message);
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d(TAG_DEFAULT, message);
        }
    }

    public static void logVerbose(String message) {
        if (enabled) {
            Log.v(TAG_DEFAULT, message);
        }
    }

    public static void logWarn(String message) {
        if (enabled) {
            Log.w(TAG_DEFAULT, message);
        }
    }

    public static void logFailureTagged(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * The template is not parsed for placeholders. Arguments are appended after it in order
     * through String.valueOf, so template "n=" with arguments 3 and null gives "n=3null". The
     * string is built even when logging is off.
     */
    public static void logInfoFormat(String tag, String template, Object... args) {
        StringBuilder message = new StringBuilder();
        message.append(template);
        // A null array, as from passing (Object[]) null, leaves just the template.
        if (args != null) {
            for (Object arg : args) {
                message.append(arg);
            }
        }
        logInfoTagged(tag, message.toString());
    }

    public static void logErrorFormat(String tag, String template, Object... args) {
        StringBuilder message = new StringBuilder();
        message.append(template);
        if (args != null) {
            for (Object arg : args) {
                message.append(arg);
            }
        }
        logErrorTagged(tag, message.toString());
    }

    public static void logDebugFormat(String tag, String template, Object... args) {
        StringBuilder message = new StringBuilder();
        message.append(template);
        if (args != null) {
            for (Object arg : args) {
                message.append(arg);
            }
        }
        logDebugTagged(tag, message.toString());
    }

    public static void logVerboseFormat(String tag, String template, Object... args) {
        StringBuilder message = new StringBuilder();
        message.append(template);
        if (args != null) {
            for (Object arg : args) {
                message.append(arg);
            }
        }
        logVerboseTagged(tag, message.toString());
    }

    public static void logWarnFormat(String tag, String template, Object... args) {
        StringBuilder message = new StringBuilder();
        message.append(template);
        if (args != null) {
            for (Object arg : args) {
                message.append(arg);
            }
        }
        logWarnTagged(tag, message.toString());
    }

}
