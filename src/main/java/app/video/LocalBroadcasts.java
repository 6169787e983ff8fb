/*
 * Thin wrappers over the support library's LocalBroadcastManager, whose intents never leave this
 * process; callers get the manager once with getManager and pass it to the send and register
 * calls.
 */
package app.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts between the app's own components.
 */
public class LocalBroadcasts {

    public static LocalBroadcastManager getManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /** Delivered later on the main thread. */
    public static boolean send(LocalBroadcastManager manager, Intent intent) {
        // Returns false when no registered receiver's filter matches the intent.
        return manager.sendBroadcast(intent);
    }

    /** Delivered before this returns. */
    public static void sendSync(LocalBroadcastManager manager, Intent intent) {
        manager.sendBroadcastSync(intent);
    }

    public static void registerReceiver(LocalBroadcastManager manager, BroadcastReceiver receiver, IntentFilter filter) {
        // A receiver must be unregistered on the same manager, or that manager keeps holding it.
        manager.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(LocalBroadcastManager manager, BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
