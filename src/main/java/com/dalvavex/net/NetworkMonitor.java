/*
 * Tracks the device's active network and tells registered listeners when its connected state or
 * its network type changes. Callers pass each new NetworkInfo to updateNetworkInfo. That method
 * stores the info, compares it with the last reported state and, when they differ, calls each
 * listener in turn on the caller's thread. fetchNetworkInfo reads and refreshes the same static
 * NetworkInfo by querying ConnectivityManager. The single instance comes from a holder class that
 * loads on first use.
 */
package com.dalvavex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    /**
     * Static and shared by updateNetworkInfo and fetchNetworkInfo, so a value stored by either is
     * what the other sees next; it is filled once, when the class loads.
     */
    private static NetworkInfo activeNetworkInfo = NetUtil.getNetworkInfo(true);
    private boolean connected = false;
    /**
     * Starts at -2 while a null NetworkInfo is recorded as -1, so even a first update with null
     * differs from the start state and notifies listeners with false.
     */
    private int networkType = -2;
    /**
     * Used as a concurrent set: only the keys matter and the value is never read; iterating it in
     * updateNetworkInfo does not throw if a listener is added or removed during a callback.
     */
    private final Map<NetworkStatusListener, String> observers = new ConcurrentHashMap<>();

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation runs only once.
     */
    private static class SingletonHolder {
        static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A listener already present leaves the map unchanged, so each listener is called at most once
     * per change.
     */
    public void addObserver(NetworkStatusListener listener) {
        if (!observers.containsKey(listener)) {
            observers.put(listener, TAG);
        }
    }

    /**
     * Unlike addObserver, this also calls the listener right away with the current connected
     * state, even if it was already registered.
     */
    public void addObserverAndNotify(NetworkStatusListener listener) {
        LogUtils.assertTrue(!observers.containsKey(listener));
        if (!observers.containsKey(listener)) {
            observers.put(listener, TAG);
        }
        listener.onNetworkStatusChanged(NetUtil.isNetworkConnected(true));
    }

    public void removeObserver(NetworkStatusListener listener) {
        observers.remove(listener);
    }

    /**
     * Order matters: the new info is stored before the comparison, and connected and networkType
     * are updated only after every listener returns, so each call compares against the state left
     * by the previous call.
     */
    public void updateNetworkInfo(NetworkInfo newNetworkInfo) {
        if (activeNetworkInfo != null) {
            LogUtils.d(TAG, "onReceive netchange " + ProcessUtils.getProcessName()
                    + " curNetworkInfo: "
                    + activeNetworkInfo.hashCode()
                    + " " + activeNetworkInfo.getTypeName()
                    + " " + activeNetworkInfo.isConnected()
            );
        } else {
            LogUtils.d(TAG, "onReceive netchange " + ProcessUtils.getProcessName() + " null");
        }
        if (newNetworkInfo != null) {
            LogUtils.d(TAG, "onReceive netchange " + ProcessUtils.getProcessName()
                    + " newNetworkInfo: "
                    + newNetworkInfo.hashCode()
                    + " " + newNetworkInfo.getTypeName()
                    + " " + newNetworkInfo.isConnected()
            );
        } else {
            LogUtils.d(TAG, "onReceive netchange " + ProcessUtils.getProcessName() + " null");
        }
        activeNetworkInfo = newNetworkInfo;

        // A null NetworkInfo counts as disconnected with type -1.
        boolean isNetworkConnected = false;
        int currentType = -1;
        if (newNetworkInfo != null) {
            isNetworkConnected = newNetworkInfo.isConnected();
            currentType = newNetworkInfo.getType();
        }
        // Either difference triggers the callbacks; for example, a switch from Wi-Fi to mobile
        // while connected stays true still notifies listeners, with true.
        if (connected != isNetworkConnected || currentType != networkType) {

            long timeBegin = SystemClock.elapsedRealtime();

            // Per-listener timings are collected only when LogUtils reports debug; otherwise map
            // stays null, and each use of it sits behind the same check.
            Map<NetworkStatusListener, Long> map = null;
            if (LogUtils.isDebug()) {
                map = new HashMap<>();
            }

            for (final NetworkStatusListener observer : observers.keySet()) {
                long timeStart = SystemClock.elapsedRealtime();
                observer.onNetworkStatusChanged(isNetworkConnected);
                if (LogUtils.isDebug()) {
                    long timeTotalSub = SystemClock.elapsedRealtime() - timeStart;
                    try {
                        map.put(observer, timeTotalSub);
                    } catch (Exception e) {

                    }
                    LogUtils.d(TAG,
                            "notifyObserverNetworkChanged" + ".processName = " + ProcessUtils.getProcessName()
                                    + ", timeTotalSub = " + timeTotalSub
                                    + ", observer = " + observer
                                    + " isNetWorkConnect: " + isNetworkConnected);
                }
            }

            if (LogUtils.isDebug()) {
                long timeTotal = SystemClock.elapsedRealtime() - timeBegin;
                LogUtils.d(TAG, "notifyObserverNetworkChanged"
                        + " time: "
                        + ", timeTotal = " + timeTotal
                        + ", curNetworkInfo = " + activeNetworkInfo
                        + ", mapTime = " + map
                        + " isNetWorkConnect: " + isNetworkConnected);
            }
        }

        // Runs on every call, changed or not, so the stored state always follows the last info
        // passed in.
        connected = isNetworkConnected;
        networkType = currentType;
    }

    /**
     * Queries ConnectivityManager when no info is held or reLoad is true, and otherwise returns
     * the stored value as is; it never notifies listeners or touches the per-instance connected
     * and networkType fields.
     */
    public static NetworkInfo fetchNetworkInfo(boolean reLoad) {
        if (activeNetworkInfo == null || reLoad) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) AppContext
                        .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when no network is active; if the lookup
                // throws, the earlier value is kept and returned.
                activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            } catch (Exception e1) {
                if (LogUtils.isDebug()) {
                    LogUtils.e(TAG, "getNetworkInfo", e1);
                }
            }
            if (LogUtils.isDebug()) {
                if (activeNetworkInfo != null) {
                    LogUtils.d(TAG, "getNetworkInfo"
                            + " " + activeNetworkInfo.isConnected()
                            + " " + activeNetworkInfo.getType()
                            + " " + activeNetworkInfo.getSubtype()
                            + " " + activeNetworkInfo.getTypeName()
                            + " " + activeNetworkInfo.getSubtypeName()
                            + "" + activeNetworkInfo.getState()
                            + "" + activeNetworkInfo.getReason()
                            + " " + activeNetworkInfo.toString()
                    );
                }
            }
        }
        return activeNetworkInfo;
    }

    /**
     * Receives only the connected flag, so a change of type alone arrives with the same value as
     * the previous call.
     */
    public interface NetworkStatusListener {
        void onNetworkStatusChanged(boolean connected);
    }
}
