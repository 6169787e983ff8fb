/*
 * Fans each progress or status event out to all registered listeners while acting as a single
 * TaskListener, which DownloadManagerImpl hands to every task. Events are posted through
 * TaskExecutor and delivered under the set's lock. Null listeners are dropped, and duplicates
 * collapse because the set is a HashSet.
 */
package app.video;

import com.dalvavex.video.base.network.TaskExecutor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of {@link TaskListener}
 */
public class TaskListenerSet implements TaskListener {

    /**
     * Explicit synchronized blocks are still needed around iteration, because a synchronized set
     * only locks single calls.
     */
    private final Set<TaskListener> listeners
            = Collections.synchronizedSet(new HashSet<TaskListener>());

    public void addListener(TaskListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onProgress(final int taskId, final long downloaded, final long total) {
        // Delivery is deferred through TaskExecutor, so listeners run later on whatever thread it
        // uses rather than on the caller's thread.
        TaskExecutor.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // A listener must not add or remove listeners inside its callback: the
                        // lock is reentrant, so the set would change mid-iteration and the HashSet
                        // iterator would throw.
                        synchronized (listeners) {
                            for (Iterator<TaskListener> it = listeners.iterator();
                                 it.hasNext(); ) {
                                TaskListener listener = it.next();
                                listener.onProgress(taskId, downloaded, total);
                            }
                        }
                    }
                });
    }

    @Override
    public void onStatusChanged(final int taskId, final int newStatus) {
        TaskExecutor.post(
                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            for (Iterator<TaskListener> it = listeners.iterator();
                                 it.hasNext(); ) {
                                TaskListener listener = it.next();
                                listener.onStatusChanged(taskId, newStatus);
                            }
                        }
                    }
                });
    }

}
