/*
 * Holds one process-wide Runnable. Setting it replaces any earlier task, and running it leaves it
 * stored, so it can run again.
 */
package com.common.unit;

public class PendingTaskHolder {

    private static Runnable pendingTask;

    public static void setPendingTask(Runnable task) {
        pendingTask = task;
    }

    public static void runPendingTask() {
        Runnable task = pendingTask;
        if (task != null) {
            task.run();
        }
    }
}
