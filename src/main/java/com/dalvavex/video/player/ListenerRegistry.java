package com.dalvavex.video.player;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static, process-wide registry. Every access locks the list, and a listener already present (by
 * equals) is not added twice.
 */
public class ListenerRegistry {
    private static final ArrayList<StateListener> listeners = new ArrayList<>();

    public ListenerRegistry() {
    }

    public static void addListener(StateListener listener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

        }
    }

    public static void removeListener(StateListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public static void notifyListeners(boolean state) {
        // Listeners run while the lock is held. The lock is reentrant, so a listener may add or
        // remove on this thread; iteration runs over a copy of the list taken before the calls.
        // Null entries are skipped.
        synchronized(listeners) {
            Iterator<StateListener> iterator = new ArrayList<>(listeners).iterator();

            while(iterator.hasNext()) {
                StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }

        }
    }

    public static void clearListeners() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public interface StateListener {
        void onStateChanged(boolean state);
    }
}
