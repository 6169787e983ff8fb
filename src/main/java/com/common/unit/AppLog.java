package com.common.unit;

/**
 * The player module's one-argument log line; written through DebugLog under its default tag.
 */
public class AppLog {

    public static void log(String message) {
        DebugLog.logDebug(message);
    }
}
