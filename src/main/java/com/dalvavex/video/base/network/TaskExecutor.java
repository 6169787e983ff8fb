package com.dalvavex.video.base.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Where request callbacks run: submit() on the main thread (BaseRequest async / "call on main"),
 * post() on the network layer's background executor.
 */
public class TaskExecutor {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void submit(Runnable task) {
		mainHandler.post(task);
	}

	public static void post(Runnable task) {
		NetworkExecutor.execute(task);
	}
}
