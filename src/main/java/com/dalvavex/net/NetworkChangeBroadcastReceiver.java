package com.dalvavex.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalvavex.utils.LogUtils;

/**
 * Feeds the system's connectivity broadcasts to NetworkMonitor, which tells its listeners when
 * the connected state or the network type changes.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";
    private static NetworkChangeBroadcastReceiver registered;

    /** Registers the receiver once per process; processName only goes to the log. */
    public static synchronized void create(Context context, String processName) {
        if (registered != null) {
            return;
        }
        registered = new NetworkChangeBroadcastReceiver();
        context.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LogUtils.d(TAG, "registered in " + processName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkMonitor.getInstance().updateNetworkInfo(NetUtil.getNetworkInfo(true));
    }
}
