/*
 * Owns at most one connectivity receiver at a time, registered on the application context from
 * AppContext. Each broadcast it gets is turned into one of three listener calls, based on the
 * active network NetUtil reports at that moment. isInDataNet reads the same network on demand,
 * whether or not the receiver is registered.
 */
package tv.danmaku.ijk.media.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvavex.net.NetUtil;
import com.dalvavex.utils.AppContext;

/**
 * A player's own connectivity watch: while registered it tells its listener whether the active
 * network became Wi-Fi, mobile data or none.
 */
public class NetMonitor {

    private OnNetChangeListener listener;
    private BroadcastReceiver receiver;

    public void setNetChangeListener(OnNetChangeListener listener) {
        this.listener = listener;
    }

    /** True while the active, connected network is mobile data. */
    public boolean isInDataNet() {
        NetworkInfo info = NetUtil.getNetworkInfo(true);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void registerNetReceiver() {
        // A second register while one receiver is held does nothing, so the listener is not called
        // twice per broadcast.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyChange();
            }
        };
        AppContext.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetReceiver() {
        if (receiver == null) {
            return;
        }
        // Android throws IllegalArgumentException for a receiver it no longer holds; the field is
        // cleared either way, so a later register starts afresh.
        try {
            AppContext.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        receiver = null;
    }

    private void notifyChange() {
        // The listener is read once into a local, so a setNetChangeListener during the call cannot
        // switch it halfway.
        OnNetChangeListener l = listener;
        if (l == null) {
            return;
        }
        NetworkInfo info = NetUtil.getNetworkInfo(true);
        if (info == null || !info.isConnected()) {
            l.onDisConnect();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            l.onWifi();
        } else {
            l.onMobile();
        }
    }

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();
    }
}
