/*
 * Thread helpers for Android: run work synchronously on a Handler's thread, hop to the main
 * looper, start background work through AsyncTask with a cancel handle, and query thread identity.
 * postAndWait and postAndWaitWithTimeout both go through postAndWaitInternal. It compares the
 * caller's thread id with the handler looper's thread, then either runs the work inline or posts
 * it and blocks on the caller's latch.
 */
package com.dalvavex.utils.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.AppContextProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils2 {

    /*
     * Runs the runnable on the handler's thread and blocks until it has finished.
     */
    public static void postAndWait(final Handler handler, final CountDownLatch latch, final Runnable runnable) {
        postAndWaitInternal(handler, latch, false, 0, runnable);
    }

    /*
     * Like postAndWait, but waits at most the given number of seconds.
     */
    public static void postAndWaitWithTimeout(final Handler handler, final CountDownLatch latch, final long timeout,
            final Runnable runnable) {
        postAndWaitInternal(handler, latch, true, timeout, runnable);
    }

    private static void postAndWaitInternal(final Handler handler, final CountDownLatch latch, boolean hasTimeout,
            long timeout, final Runnable runnable) {

        // The work must run inline when the caller is already on the handler's thread: posting and
        // then awaiting would block the very looper thread that has to run the message. This path
        // does not count the latch down.
        if (currentThreadId() == handler.getLooper().getThread().getId()) {
            runnable.run();
            return;
        }

        // countDown sits in finally, so a runnable that throws still releases the waiter, while
        // its exception surfaces on the handler thread. This is the latch's only countDown, so it
        // should start at a count of 1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    latch.countDown();
                }
            }
        });

        try {
            if (hasTimeout) {
                // On timeout the method returns without knowing whether the runnable ran, and the
                // runnable may still run later.
                latch.await(timeout, TimeUnit.SECONDS);
            } else {
                latch.await();
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void runOnMainThread(Runnable runnable) {

        if (runnable != null) {
            // On the main thread the runnable finishes before this call returns; from any other
            // thread it is only queued.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    public static void postOnMainThreadDelayed(final Runnable runnable, final long delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delayMillis);
    }
    
    public static AsyncTaskCanceller executeInBackground(final Runnable runnable) {

        if (runnable != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                public final Runnable target = runnable;

                @Override
                protected Void doInBackground(Void... arg0) {
                    runnable.run();
                    return null;
                }

            }.execute();

            // cancel(true) on the returned handle keeps a task that has not started from running
            // and interrupts one that is running; a null runnable gives null instead of a handle.
            return new AsyncTaskCanceller(task);
        }

        return null;
    }

    public static boolean isMainThread() {
        return ThreadUtils2.currentThreadId() == ThreadUtils2.mainThreadId();
    }

    public static int getThreadCount() {
        return Thread.getAllStackTraces().size();
    }

    public static long mainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    public static long currentThreadId() {
        return Thread.currentThread().getId();
    }

    public static String currentThreadName() {
        String ret = Thread.currentThread().getName();
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public static void setCurrentThreadName(String name) {
        Thread.currentThread().setName(name);
    }

    public static class PostRunnableExtractor implements AndroidUtilsCompat.ObjectExtractor {
        @Override
        public Object extract(Object view) {
            // Reads the AsyncTask's mPostRunnable field by name and returns its description. Any
            // other object, a null field, or a RuntimeException that is swallowed gives "". The
            // exception is rethrown only when LogUtils.isDebug() is true.
            if (view != null && (view instanceof AsyncTask)) {
                try {
                    Object field = AppContextProvider.getFieldValue(view, "mPostRunnable");
                    if (field != null) {
                        return AndroidUtilsCompat.describe(field);
                    }
                } catch (final RuntimeException ex) {
                    if (LogUtils.isDebug()) {
                        throw ex;
                    }
                }
            }
            return "";
        }
    }

    public interface Cancelable {
        void cancel();
    }

    public static class AsyncTaskCanceller implements Cancelable {

        private final AsyncTask task;

        private AsyncTaskCanceller(AsyncTask task) {
            this.task = task;
        }

        @Override
        public void cancel() {
            if (task != null) {
                task.cancel(true);
            }
        }
    }
}
