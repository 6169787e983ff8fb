/*
 * Lazily builds one shared BackgroundExecutors.ThreadPool with POOL_SIZE and returns that same
 * instance to every caller.
 */
package com.dalvavex.utils.thread;

public class BackgroundExecutorHolder {
    private static final String TAG = "BackgroundExecutors";
    private static final int POOL_SIZE = 10;

    private static volatile BackgroundExecutors.ThreadPool instance;

    public static BackgroundExecutors.ThreadPool getInstance() {
        // Because instance is volatile, the unlocked check skips the lock once the pool exists;
        // the second check keeps two racing threads from both constructing one.
        if (instance == null) {
            synchronized (BackgroundExecutors.class) {
                if (instance == null) {
                    instance = new BackgroundExecutors.ThreadPool(POOL_SIZE);
                }
            }
        }
        return instance;
    }
}
