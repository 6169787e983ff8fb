package com.dalvavex.utils;

public class TimeUtils {

    /** Wall-clock time in milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
