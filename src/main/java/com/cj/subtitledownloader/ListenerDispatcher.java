/*
 * Passes each download event on to every registered DownloadListener, and itself serves as the
 * single listener that DownloadManager gives to all tasks. Each event is wrapped in a Runnable
 * handed to ThreadUtils2.runOnMainThread, and the listeners are called inside it.
 */
package com.cj.subtitledownloader;

import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ListenerDispatcher implements DownloadListener{

    /**
     * Backed by a HashSet, so a listener added twice is still called once per event, in no fixed
     * order.
     */
    private final Set<DownloadListener> listeners = Collections.synchronizedSet(new HashSet<DownloadListener>());

    public void addListener(DownloadListener listener) {
        // Null listeners are dropped, so the dispatch loops never meet one.
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onProgress(final int taskId, final long writtenBytes, final long totalBytes) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Iterating a synchronizedSet requires holding its lock, which also keeps add and
                // remove on other threads waiting until every listener has run.
                synchronized (listeners) {
                    Iterator<DownloadListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        DownloadListener listener = iterator.next();
                        listener.onProgress(taskId, writtenBytes, totalBytes);
                    }
                }
            }
        });
    }

    @Override
    public void onStateChanged(final int taskId, final int state) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    Iterator<DownloadListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        DownloadListener listener = iterator.next();
                        listener.onStateChanged(taskId, state);
                    }
                }
            }
        });
    }
}
