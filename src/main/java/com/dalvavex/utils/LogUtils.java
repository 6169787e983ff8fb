/*
 * Routes every logging call to android.util.Log through a few core methods. The aliases debug,
 * log, print and debugLog forward to d, info forwards to i, error forwards to e, and check
 * forwards to assertTrue, so the build-type gating is decided only inside d, i and assertTrue
 * through isDebug, which reads BuildConfig.DEBUG. Each message passes through String.valueOf, so a
 * null message is logged as the text "null". getThreadName and intentToString only build strings
 * for use in log lines.
 */
package com.dalvavex.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cj.tubebrowser.BuildConfig;

/**
 * The app's log facade. Debug-level output (d, debug, log, i, info, print, debugLog) is written
 * only in a debug build; warnings and errors always are. In a debug build a failed assertion
 * throws, otherwise it is only logged.
 */
public class LogUtils {
    /**
     * Tag used by debug(msg), which has no tag argument, and by the log line written when an
     * assertion fails in a release build.
     */
    private static final String TAG = "LogUtils";

    /** When the process loaded this class; ThreadStackLogger prints times relative to it. */
    public static long startElapsedTime = SystemClock.elapsedRealtime();

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf means Log.d always receives a non-null message; a null msg shows up
            // as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void debugLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    public static void assertTrue(boolean condition, String msg) {
        if (condition) {
            return;
        }
        // A debug build stops at the failed check by throwing, while a release build keeps running
        // and only records it.
        if (isDebug()) {
            throw new AssertionError(msg);
        }
        // The new Throwable is passed only so that the log entry carries the stack trace of the
        // caller whose check failed.
        Log.e(TAG, String.valueOf(msg), new Throwable());
    }

    public static void check(boolean condition) {
        assertTrue(condition);
    }

    public static String getThreadName() {
        Thread thread = Thread.currentThread();
        // The id is added because thread names need not be unique; for example, a thread named
        // "pool-1" with id 12 gives "pool-1(12)".
        return thread.getName() + "(" + thread.getId() + ")";
    }

    /** The intent's own description followed by its extras, e.g. "Intent { act=x } {reason=homekey}". */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append(" {");
            // sep starts empty so that the first pair has no leading comma; every later pair is
            // preceded by ", ".
            String sep = "";
            for (String key : extras.keySet()) {
                // StringBuilder.append prints each value through its toString, and a null value
                // appears as "null".
                sb.append(sep).append(key).append('=').append(extras.get(key));
                sep = ", ";
            }
            sb.append('}');
        }
        return sb.toString();
    }
}
