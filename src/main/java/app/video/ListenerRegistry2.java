/*
 * Singleton registry that maps each key to one KeyListener, kept in a static map. dispatch calls
 * the listener for a key and passes it that key; it does nothing when no listener is registered.
 */
package app.video;

import java.util.HashMap;

public class ListenerRegistry2 {
    public static final String KEY_HOT = "key_hot";
    public static final String KEY_STUDY = "key_study";

    private static final HashMap<String, KeyListener> listeners = new HashMap<>();
    private static final ListenerRegistry2 instance = new ListenerRegistry2();

    private ListenerRegistry2() {
    }

    /**
     * A second listener added for the same key replaces the first.
     */
    public void addListener(String key, KeyListener listener) {
        listeners.put(key, listener);
    }

    public static ListenerRegistry2 getInstance() {
        return instance;
    }

    public void dispatch(String key) {
        final KeyListener keyListener = listeners.get(key);
        if (keyListener != null) {
            keyListener.onKeyChanged(key);
        }
    }

    public void clear() {
        listeners.clear();
    }
}
