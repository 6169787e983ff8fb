package com.dalvavex.utils.thread;

import java.util.concurrent.Executor;

/**
 * submit and getInstance() run work on the background pool; post delivers it on the main
 * thread.
 */
public class TaskExecutor {

    public static Executor getInstance() {
        return BackgroundExecutors.getInstance();
    }

    public static void submit(Runnable task) {
        BackgroundExecutors.getInstance().execute(task);
    }

    public static void post(Runnable task) {
        ThreadUtils.getInstance().post(task);
    }
}
