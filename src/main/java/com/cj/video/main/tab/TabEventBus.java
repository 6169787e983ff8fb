/*
 * A process-wide broadcaster of tab visibility changes. Listeners add and remove themselves, and
 * notifyShown or notifyHidden calls each registered listener with the position and true or false.
 */
package com.cj.video.main.tab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabEventBus {

    /**
     * The synchronized wrapper makes each single add, contains or remove call atomic.
     */
    private final List<VisibilityListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public static TabEventBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(VisibilityListener listener) {
        // Nulls are ignored but duplicates are not. A listener added twice is called twice per
        // notify and needs two removeListener calls, since each removes only one occurrence.
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(VisibilityListener listener) {
        if (listener == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    public void notifyShown(int position) {
        for (VisibilityListener listener : listeners) {
            listener.onVisibilityChanged(position, true);
        }
    }

    public void notifyHidden(int index) {
        for (VisibilityListener listener: listeners) {
            listener.onVisibilityChanged(index, false);
        }
    }

    /**
     * The instance is created when getInstance first loads this holder class; the JVM makes that
     * initialization thread-safe.
     */
    private static class SingletonHolder {
        private static final TabEventBus INSTANCE = new TabEventBus();
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int position, boolean visible);
    }
}
