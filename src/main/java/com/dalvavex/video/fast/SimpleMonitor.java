/*
 * A process-local event bus over LocalBroadcastManager. Senders wrap an optional Bundle and a
 * descriptor string into one fixed-action Intent; the single receiver, registered when the
 * singleton is first created, looks up the listeners stored for that descriptor and calls each
 * according to which listener interface it implements. Listeners are held weakly, so callers must
 * keep their own references, and AppContext.context must be set before the first getInstance.
 */
package com.dalvavex.video.fast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.WeakHashMap;

import app.video.LocalBroadcasts;

public class SimpleMonitor {

    /**
     * Single slot the typed send helpers write and the typed listeners read; bundle senders and
     * BundleListener code can use it too.
     */
    public static final String KEY_SIMPLE_VALUE = "inner.__data.simple_key";
    private static final String ACTION_NAME = "Global.SimpleMonitor.action";
    private static final String KEY_DESCRIPTOR = "inner.__descriptor";
    private static final String KEY_DATA = "inner.__data";
    /**
     * Only a placeholder value for the inner maps, which serve as weak sets; synchronization uses
     * listenersByDescriptor instead.
     */
    private final Object lock = new Object();
    /**
     * Both levels are weak: a descriptor built at runtime can be dropped with its listeners once
     * no caller holds that string, while literal descriptors stay; a listener with no other strong
     * reference, such as an inline anonymous one, can be collected and silently stop receiving
     * events.
     */
    private final Map<String, WeakHashMap<Listener, Object>> listenersByDescriptor =
            new WeakHashMap<String, WeakHashMap<Listener, Object>>();

    /**
     * The receiver is registered once and is not unregistered anywhere in this class.
     */
    private SimpleMonitor() {
        LocalBroadcastManager.getInstance(AppContext.context)
                .registerReceiver(new MonitorReceiver(), new IntentFilter(ACTION_NAME));
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * only once under class-initialization locking.
     */
    public static SimpleMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void send(String descriptor, Bundle bundle) {
        dispatch(descriptor, bundle, false);
    }

    public void sendSync(String descriptor, Bundle bundle) {
        dispatch(descriptor, bundle, true);
    }

    public void dispatch(String descriptor, Bundle bundle, boolean sync) {
        Intent intent = new Intent(ACTION_NAME);
        intent.putExtra(KEY_DESCRIPTOR, descriptor);
        // Without a bundle the receiver reads null data, so bare send calls reach a BundleListener
        // with null.
        if (null != bundle) {
            intent.putExtra(KEY_DATA, bundle);
        }
        // The sync flag only chooses which LocalBroadcasts method delivers the intent.
        if (!sync) {
            LocalBroadcasts.send(LocalBroadcasts.getManager(AppContext.context), intent);
        } else {
            LocalBroadcasts.sendSync(LocalBroadcasts.getManager(AppContext.context), intent);
        }
    }

    /**
     * Typed helpers store one value under KEY_SIMPLE_VALUE and always send asynchronously; an
     * IntListener reading a missing or non-int value gets 0.
     */
    public void sendInt(String descriptor, int data) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SIMPLE_VALUE, data);
        dispatch(descriptor, bundle, false);
    }

    public void sendString(String descriptor, String data) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SIMPLE_VALUE, data);
        dispatch(descriptor, bundle, false);
    }

    public void sendSerializable(String descriptor, Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SIMPLE_VALUE, data);
        dispatch(descriptor, bundle, false);
    }

    /**
     * The varargs arrive as one Parcelable array, which a ParcelableArrayListener receives as is.
     */
    public void sendParcelables(String descriptor, Parcelable... parcelables) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(KEY_SIMPLE_VALUE, parcelables);
        dispatch(descriptor, bundle, false);
    }

    public void send(String descriptor) {
        dispatch(descriptor, null, false);
    }

    public void sendSync(String descriptor) {
        dispatch(descriptor, null, true);
    }

    /**
     * Null listeners and null or empty descriptors are ignored; registering the same listener
     * twice for a descriptor keeps one entry.
     */
    public void addListener(String descriptor, Listener listener) {
        if (listener != null && !TextUtils.isEmpty(descriptor)) {
            synchronized (listenersByDescriptor) {
                if (!listenersByDescriptor.containsKey(descriptor)) {
                    listenersByDescriptor.put(descriptor, new WeakHashMap<Listener, Object>());
                }
                listenersByDescriptor.get(descriptor).put(listener, lock);
            }
        }
    }

    public void addListeners(Listener listener, String... descriptors) {
        for (String descriptor : descriptors) {
            addListener(descriptor, listener);
        }
    }

    /**
     * Clears every listener of each descriptor and returns true whatever the individual results.
     */
    public boolean removeListeners(String... descriptors) {
        for (String descriptor : descriptors) {
            removeListener(descriptor);
        }
        return true;
    }

    public boolean removeListener(String descriptor) {
        if (TextUtils.isEmpty(descriptor)) {
            return false;
        } else {
            synchronized (listenersByDescriptor) {
                if (listenersByDescriptor.containsKey(descriptor)) {
                    WeakHashMap<Listener, Object> listenerObjectWeakHashMap = listenersByDescriptor.remove(descriptor);
                    // True only when the descriptor had an entry; put never stores null, so that
                    // entry is non-null.
                    return listenerObjectWeakHashMap != null ? true : false;
                }
                return false;
            }
        }
    }

    public boolean removeListeners(Listener listener, String... descriptors) {
        for (String descriptor : descriptors) {
            removeListener(descriptor, listener);
        }
        return true;
    }

    /**
     * Returns true whenever the descriptor is registered, even if this listener was not among its
     * listeners; an emptied set drops the descriptor entry.
     */
    public boolean removeListener(String descriptor, Listener listener) {
        if (TextUtils.isEmpty(descriptor)) {
            return false;
        } else {
            synchronized (listenersByDescriptor) {
                if (listenersByDescriptor.containsKey(descriptor)) {
                    WeakHashMap<Listener, Object> listenerObjectWeakHashMap = listenersByDescriptor.get(descriptor);
                    if (listenerObjectWeakHashMap != null) {
                        listenerObjectWeakHashMap.remove(listener);
                        if (listenerObjectWeakHashMap.size() == 0) {
                            listenersByDescriptor.remove(descriptor);
                        }
                    }
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Marker type only; a listener implementing none of the six subtypes is stored but never
     * called.
     */
    public interface Listener {

    }

    public interface IntListener extends Listener {

        public void onEvent(String descriptor, int data);
    }

    public interface StringListener extends Listener {

        public void onEvent(String descriptor, String data);
    }

    /**
     * T is not checked: the raw call passes the stored Serializable, and a mismatched T fails with
     * ClassCastException inside the listener.
     */
    public interface SerializableListener<T> extends Listener {

        public void onEvent(String descriptor, T data);
    }

    public interface ParcelableListener<T> extends Listener {

        public void onEvent(String descriptor, T data);
    }

    public interface ParcelableArrayListener<T> extends Listener {

        public void onEvent(String descriptor, T data);
    }

    public interface BundleListener extends Listener {

        public void onEvent(String descriptor, Bundle data);
    }

    // Delivers each broadcast to the listeners registered for its descriptor, typed by listener kind.
    private class MonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ACTION_NAME.equals(action)) {
                return;
            }
            String descriptor = intent.getStringExtra(KEY_DESCRIPTOR);
            Bundle data = intent.getBundleExtra(KEY_DATA);
            // Listeners are copied to a strong array under the lock and called after it is
            // released, so callbacks may add or remove listeners and none can be collected
            // mid-dispatch.
            Listener[] listeners = new Listener[0];
            synchronized (listenersByDescriptor) {
                WeakHashMap<Listener, Object> listenerObjectWeakHashMap = listenersByDescriptor.get(descriptor);
                if (null != listenerObjectWeakHashMap && listenerObjectWeakHashMap.size() > 0) {
                    listeners = listenerObjectWeakHashMap.keySet().toArray(listeners);
                }
            }
            if (listeners.length > 0) {
                for (Listener listener : listeners) {

                    // The first matching interface wins, in the order Int, String, Serializable,
                    // Bundle, Parcelable, ParcelableArray; a listener implementing both
                    // StringListener and BundleListener gets only the string.
                    if (listener instanceof IntListener) {
                        ((IntListener) listener).onEvent(descriptor, data.getInt(KEY_SIMPLE_VALUE, 0));
                    } else if (listener instanceof StringListener) {
                        ((StringListener) listener).onEvent(descriptor, data.getString(KEY_SIMPLE_VALUE, null));
                    } else if (listener instanceof SerializableListener) {
                        ((SerializableListener) listener).onEvent(descriptor, data.getSerializable(KEY_SIMPLE_VALUE));
                    } else if (listener instanceof BundleListener) {
                        ((BundleListener) listener).onEvent(descriptor, data);
                    } else if (listener instanceof ParcelableListener) {
                        ((ParcelableListener) listener).onEvent(descriptor, data.getParcelable(KEY_SIMPLE_VALUE));
                    } else if (listener instanceof ParcelableArrayListener) {
                        ((ParcelableArrayListener) listener).onEvent(descriptor, data.getParcelableArray(KEY_SIMPLE_VALUE));
                    }
                }
            }
        }
    }

    private static class InstanceHolder {

        public static final SimpleMonitor INSTANCE = new SimpleMonitor();
    }
}
