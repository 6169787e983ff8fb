package com.dalvavex.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network. With reLoad true the system is asked again (which
 * also refreshes NetworkMonitor's cache); with false NetworkMonitor's cached info is used.
 */
public class NetUtil {

    public static NetworkInfo getNetworkInfo(boolean reLoad) {
        return NetworkMonitor.fetchNetworkInfo(reLoad);
    }

    public static boolean isNetworkConnected(boolean reLoad) {
        NetworkInfo info = getNetworkInfo(reLoad);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(boolean reLoad) {
        return isNetworkConnected(reLoad);
    }

    /** Connected, or about to be (the network is up but still connecting). */
    public static boolean isNetworkAvailable(boolean reLoad) {
        NetworkInfo info = getNetworkInfo(reLoad);
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(boolean reLoad) {
        NetworkInfo info = getNetworkInfo(reLoad);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected(false);
    }
}
