/*
 * Keeps two independent static registries of PraiseListener, the main list and the "other" list,
 * each with its own add, remove and notify methods. Every operation locks the list it touches, and
 * notify calls each listener on the caller's thread while still holding that lock.
 */
package com.cj.video.praise;

import java.util.ArrayList;

public class PraiseCallbacks {
    
    private static final ArrayList<PraiseListener> listeners = new ArrayList<>();

    /**
     * Duplicates are judged by equals through contains, so registering the same listener twice
     * keeps a single entry.
     */
    public static void addListener(PraiseListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(PraiseListener callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    /**
     * Empties both registries, each under its own lock.
     */
    public static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        synchronized (otherListeners) {
            otherListeners.clear();
        }
    }

    /**
     * A listener must not add or remove main listeners from inside onPraiseChanged: the lock is
     * reentrant, so the change would reach the list mid-iteration and the ArrayList iterator would
     * throw.
     */
    public static void notifyListeners(boolean isPraised, String vid) {
        synchronized (listeners) {
            for (PraiseListener cb : listeners) {
                if (cb != null) {
                    cb.onPraiseChanged(isPraised, vid);
                }
            }
        }
    }
    
    private static final ArrayList<PraiseListener> otherListeners = new ArrayList<>();
    
    public static void addOtherListener(PraiseListener listener) {
        synchronized (otherListeners) {
            if (!otherListeners.contains(listener)) {
                otherListeners.add(listener);
            }
        }
    }
    
    public static void removeOtherListener(PraiseListener callback) {
        synchronized (otherListeners) {
            otherListeners.remove(callback);
        }
    }
    
    public static void notifyOtherListeners(boolean isPraised, String vid) {
        synchronized (otherListeners) {
            for (PraiseListener cb : otherListeners) {
                if (cb != null) {
                    cb.onPraiseChanged(isPraised, vid);
                }
            }
        }
    }
}
