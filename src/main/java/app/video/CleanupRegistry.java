/*
 * Process-wide static registry of cleanup callbacks. Every method locks the same list, and
 * register ignores null and any callback already present by equals. notifyCleanup runs each
 * registered callback in registration order.
 */
package app.video;

import java.util.ArrayList;

public class CleanupRegistry {
    private static final ArrayList<CleanupCallback> mCallbacks = new ArrayList<>();

    public static void register(CleanupCallback callback) {
        synchronized (mCallbacks) {
            if ((callback != null) && (!mCallbacks.contains(callback))) {
                mCallbacks.add(callback);
            }
        }
    }

    public static void unregister(CleanupCallback callback) {
        synchronized (mCallbacks) {
            if (callback != null) {
                mCallbacks.remove(callback);
            }
        }
    }

    public static void clearCallbacks() {
        synchronized (mCallbacks) {
            mCallbacks.clear();
        }
    }

    public static void notifyCleanup() {
        synchronized (mCallbacks) {
            // A snapshot is iterated, so a callback that calls register or unregister on this
            // thread, which re-enters the lock, changes the live list without disturbing the loop.
            ArrayList<CleanupCallback> tempList = new ArrayList<>(mCallbacks);
            for (CleanupCallback callback : tempList) {
                if (callback != null) {
                    callback.onCleanup();
                }
            }
        }
    }
}
