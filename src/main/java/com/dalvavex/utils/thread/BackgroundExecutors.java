package com.dalvavex.utils.thread;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared background pool (see BackgroundExecutorHolder). Besides plain execute it runs a
 * Runnable periodically until remove is called with that same Runnable.
 */
public class BackgroundExecutors {

    public static ThreadPool getInstance() {
        return BackgroundExecutorHolder.getInstance();
    }

    public static class ThreadPool extends ScheduledThreadPoolExecutor {
        private final Map<Runnable, ScheduledFuture<?>> periodic = new ConcurrentHashMap<>();
        private final Map<Runnable, Runnable> queued = Collections.synchronizedMap(new WeakHashMap<>());

        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
            queued.put(task, runnable);
            return task;
        }

        public ThreadPool(int poolSize) {
            super(poolSize, new PriorityThreadFactory("BackgroundExecutors"));
        }

        /** Runs task once, delayMs from now. */
        public void executeDelayed(Runnable task, long delayMs) {
            schedule(task, delayMs, TimeUnit.MILLISECONDS);
        }

        /**
         * Runs task after delayMs and then every periodMs. Scheduling the same task again
         * replaces its earlier schedule.
         */
        public void schedule(Runnable task, long delayMs, long periodMs) {
            ScheduledFuture<?> future = scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
            ScheduledFuture<?> old = periodic.put(task, future);
            if (old != null) {
                old.cancel(false);
            }
        }

        /** Stops a task given to schedule, or drops a queued one given to execute. */
        @Override
        public boolean remove(Runnable task) {
            ScheduledFuture<?> future = periodic.remove(task);
            if (future != null) {
                return future.cancel(false);
            }
            for (Runnable queuedTask : getQueue()) {
                if (queued.get(queuedTask) == task) {
                    return super.remove(queuedTask);
                }
            }
            return super.remove(task);
        }
    }
}
