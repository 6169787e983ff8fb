package com.common.unit.thread;

import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.utils.thread.ThreadUtils2;

/**
 * Thread hand-off for the player views: background work goes to the shared pool, UI work to the
 * main thread (run at once when already on it, unless delayed).
 */
public class ThreadUtils {

    public static void runOnBackground(Runnable runnable) {
        BackgroundExecutors.getInstance().execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils2.runOnMainThread(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils2.postOnMainThreadDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils2.postOnMainThreadDelayed(runnable, delayMillis);
    }
}
