/*
 * Builds unstarted threads named with a "PriorityThreadFactory-" prefix, each of which sets its
 * own Android thread priority as the first step of run(), before the wrapped Runnable runs. The
 * factory instance numbers its threads from a counter and applies its priority exactly as given.
 * The static helpers make single named threads and clamp the priority first.
 */
package com.dalvavex.utils.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread-factory which creates threads of a certain priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    /** The default priority of threads to create */
    public static final int DEFAULT_PRIORITY = Process.THREAD_PRIORITY_BACKGROUND;

    private final String namePrefix;
    private final int priority;
    private final AtomicInteger threadCounter = new AtomicInteger();

    /** Creates a new PriorityThreadFactory with the given name, using the default thread priority. */
    public PriorityThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.priority = DEFAULT_PRIORITY;
    }

    /** Creates a new PriorityThreadFactory with the given name, and priority. */
    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {

        // Process.setThreadPriority acts on the calling thread, so it has to run inside run() on
        // the new thread; calling it here would change the creating thread instead. Thread names
        // run prefix-0, prefix-1 and upward.
        Thread t = new Thread(r, "PriorityThreadFactory-" + namePrefix + "-" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                Process.setThreadPriority(PriorityThreadFactory.this.priority);
                super.run();
            }
        };
        return t;
    }

    public static Thread newDefaultPriorityThread(String name, Runnable runnable) {
        return newPriorityThread(name, Process.THREAD_PRIORITY_BACKGROUND, runnable);
    }

    public static Thread newPriorityThread(String name, final int priority, Runnable runnable) {

        Thread t = new Thread(runnable, "PriorityThreadFactory-" + name) {
            @Override
            public void run() {
                int threadPriority = priority;

                // Lower numbers mean higher Android priority, so this clamps the value into
                // FOREGROUND (-2) to LOWEST (19): 25 becomes 19 and -8 becomes -2.
                if (threadPriority > Process.THREAD_PRIORITY_LOWEST) {
                    threadPriority = Process.THREAD_PRIORITY_LOWEST;
                } else if (threadPriority < Process.THREAD_PRIORITY_FOREGROUND) {
                    threadPriority = Process.THREAD_PRIORITY_FOREGROUND;
                }
                Process.setThreadPriority(threadPriority);
                super.run();
            }
        };
        return t;
    }
}
