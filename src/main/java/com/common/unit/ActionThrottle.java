/*
 * Lets an action through at most once per interval, using one shared instance whose synchronized
 * methods read and update the last accepted time on the elapsed-realtime clock.
 */
package com.common.unit;

import android.os.SystemClock;

public class ActionThrottle {

    private static final long THROTTLE_INTERVAL_MS = 1500;

    private long lastActionTime = 0;

    private static class InstanceHolder {
        static ActionThrottle INSTANCE = new ActionThrottle();
    }

    public static ActionThrottle getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void reset() {
        lastActionTime = 0;
    }

    public synchronized boolean tryAcquire() {
        return tryAcquireWithin(THROTTLE_INTERVAL_MS);
    }

    public synchronized boolean tryAcquireWithin(long interval) {
        long currentTime = SystemClock.elapsedRealtime();
        // The test is strictly greater: with the 1500 ms default, a call exactly 1500 ms after the
        // last success fails and one at 1501 ms passes.
        if (currentTime - lastActionTime > interval) {
            lastActionTime = currentTime;
            return true;
        }
        return false;
    }
}
