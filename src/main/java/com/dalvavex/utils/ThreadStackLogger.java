/*
 * Samples thread stack traces on a background thread at a fixed interval, and prints them only
 * after sampling stops. startLogging sets the shared volatile isLogging flag and starts one worker
 * running dumpThreadStacks. Each round the worker stores text entries in a list, then checks the
 * flag. Clearing isLogging from another thread ends the loop after its current round and flushes
 * every stored entry to LogUtils. The enabled argument chooses between sampling all threads and
 * sampling only the given thread.
 */
package com.dalvavex.utils;

import android.os.SystemClock;

import com.dalvavex.utils.thread.PriorityThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreadStackLogger {
    private static final String TAG = "LogThreadInfoUtils";
    /**
     * The field is volatile so a false written by another thread is seen by the worker loop. While
     * it is true, further startLogging calls do nothing.
     */
    public static volatile boolean isLogging;

    public static void startLogging(final boolean enabled, final Thread thread,
        final int intervalInMillis) {
        // A call made while a run is active is ignored, along with its thread and interval
        // arguments.
        if (isLogging) {
            return;
        }

        isLogging = true;
        PriorityThreadFactory.newDefaultPriorityThread(TAG + "-logThreadStacktrace", new Runnable() {
            @Override public void run() {
                dumpThreadStacks(enabled, thread, intervalInMillis);
            }
        }).start();
    }


    private static void dumpThreadStacks(boolean enabled, Thread thread, int intervalInMillis) {

        List<String> stacks = new ArrayList<>();
        // numbering continues across all rounds until logging is stopped
        int logCount = 0;

        while (true) {
            if (enabled) {
                Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
                for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
                    Thread entryThread = entry.getKey();
                    StackTraceElement[] elements = entry.getValue();
                    // Threads with an empty stack are skipped entirely and do not advance
                    // logCount.
                    if (elements != null && elements.length > 0) {
                        if (entryThread != null && entryThread.isAlive()) {

                            StringBuilder stringBuilder = new StringBuilder(
                                "log_count " + (++logCount) + " " + (SystemClock.elapsedRealtime() - LogUtils.startElapsedTime)
                                    + " ");
                            for (StackTraceElement stackTraceElement : elements) {
                                stringBuilder.append(stackTraceElement.toString())
                                    .append("\n");
                            }
                            stacks.add(stringBuilder.toString());
                        } else {
                            stacks.add("log_count " + (++logCount)
                                + " thread is not alive. thread state: " + (entryThread != null ?
                                entryThread.getState() : ""));
                        }
                    }
                }
            } else {
                // In single-thread mode, a null or finished thread still adds an entry every
                // round. The state text is empty when the thread is null.
                if (thread != null && thread.isAlive()) {
                    StackTraceElement[] stackTraceElements = thread.getStackTrace();
                    StringBuilder stringBuilder = new StringBuilder(
                        "log_count " + (++logCount) + " " + (SystemClock.elapsedRealtime() - LogUtils.startElapsedTime)
                            + " ");
                    for (StackTraceElement stackTraceElement : stackTraceElements) {
                        stringBuilder.append(stackTraceElement.toString())
                            .append("\n");
                    }
                    stacks.add(stringBuilder.toString());
                } else {
                    stacks.add("log_count " + (++logCount)
                        + " thread is not alive. thread state: " + (thread != null ? thread.getState() : ""));
                }
            }
            // The flag is checked after sampling, so every run records at least one round, even if
            // it is stopped at once.
            if (!isLogging) {
                break;
            }
            try {
                // An interrupt is only printed and the loop continues. Only clearing isLogging
                // ends the run.
                Thread.sleep(intervalInMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Resetting the flag here lets a later startLogging begin a new run. Every entry stays in
        // memory until this point, so memory use grows with run length and thread count.
        isLogging = false;
        int size = stacks.size();
        for (int i = 0; i < size; i++) {
            String stack = stacks.get(i);
            LogUtils.log(TAG, "log: " + stack);
        }
    }
}
