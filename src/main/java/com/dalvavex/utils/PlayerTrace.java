package com.dalvavex.utils;

import android.os.SystemClock;

/**
 * Times the steps of starting playback: begin() starts the clock, mark(step) logs the ms since.
 */
public class PlayerTrace {
    private static final String TAG = "PlayerTrace";
    private static final PlayerTrace INSTANCE = new PlayerTrace();
    private volatile long startTime = SystemClock.elapsedRealtime();

    public static PlayerTrace getInstance() {
        return INSTANCE;
    }

    public static void begin() {
        INSTANCE.startTime = SystemClock.elapsedRealtime();
    }

    public void mark(String step) {
        LogUtils.d(TAG, step + " +" + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
