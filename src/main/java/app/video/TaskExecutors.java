package app.video;

import com.dalvavex.utils.thread.ThreadUtils;

import java.util.concurrent.Executor;

public class TaskExecutors {

    /** Callbacks to UI code run on the main thread, always posted. */
    public static Executor callbackExecutor() {
        return ThreadUtils.getInstance();
    }
}
