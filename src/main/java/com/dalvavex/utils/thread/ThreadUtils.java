package com.dalvavex.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * The main thread's handler. getInstance().post/postDelayed/execute run work on the main thread,
 * always later (even when called from it); executeInBackground hands work to the background pool.
 */
public class ThreadUtils {

    private static volatile MainHandler instance;

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (ThreadUtils.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    public static boolean post(Runnable runnable) {
        return getInstance().post(runnable);
    }

    public static class MainHandler extends Handler implements Executor {

        private MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            post(runnable);
        }

        public void remove(Runnable runnable) {
            removeCallbacks(runnable);
        }

        public void executeInBackground(Runnable runnable) {
            BackgroundExecutors.getInstance().execute(runnable);
        }
    }
}
