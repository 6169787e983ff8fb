/*
 * Prefixes each message with its module in brackets and logs it under one shared tag, straight to
 * android.util.Log in debug mode or through LogUtils otherwise; configure sets both the tag and
 * the mode.
 */
package com.cj.video.utils;

import android.util.Log;

import com.dalvavex.utils.LogUtils;

public class ModuleLog {

    private static String tag = "ModuleLogUtil";
    private static boolean DEBUG_MODE = false;
    /**
     * Until this runs, messages use the tag "ModuleLogUtil" and go through LogUtils, so call it at
     * startup before logging begins.
     */
    public static void configure(String appTag,boolean debugMode){
        tag=appTag;
        DEBUG_MODE = debugMode;
    }

    public static void logDebug(String module, String message) {
        if (DEBUG_MODE) {
            // Example: logDebug("player", "ready") writes "[player] ready" under the configured
            // tag.
            Log.d(tag, "[" + module + "] " + message);
        } else {
            LogUtils.debug(tag, "[" + module + "] " + message);
        }
    }

    public static void logInfo(String module, String message) {
        if (DEBUG_MODE) {
            Log.i(tag, "[" + module + "] " + message);
        } else {
            LogUtils.info(tag, "[" + module + "] " + message);
        }
    }

    public static void logWarn(String module, String message) {
        if (DEBUG_MODE) {
            Log.w(tag, "[" + module + "] " + message);
        } else {
            LogUtils.warn(tag, "[" + module + "] " + message);
        }
    }

    public static void logError(String module, String message) {
        if (DEBUG_MODE) {
            Log.e(tag, "[" + module + "] " + message);
        } else {
            LogUtils.error(tag, "[" + module + "] " + message);
        }
    }
}
