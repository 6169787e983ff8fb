/*
 * Checks whether NetworkMonitor listeners are told about a connectivity broadcast, depending on
 * whether the active network's connection state or type has changed. The test registers a listener
 * with the NetworkMonitor singleton. It then clears NetworkChangeBroadcastReceiver's static
 * "registered" field by reflection so that create can register a receiver for this application.
 * Finally it swaps Robolectric's active network info and sends CONNECTIVITY_ACTION broadcasts,
 * draining the main looper after each one.
 */
package com.dalvavex.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkMonitorTest {

    @Test
    public void listenersHearOfConnectivityChangesOnlyWhenStateOrTypeDiffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<Boolean> heard = new ArrayList<>();
        NetworkMonitor.getInstance().addObserver(new NetworkMonitor.NetworkStatusListener() {
            @Override
            public void onNetworkStatusChanged(boolean connected) {
                heard.add(connected);
            }
        });
        // registered once a process; an earlier application of this JVM may hold it
        java.lang.reflect.Field registered = NetworkChangeBroadcastReceiver.class.getDeclaredField("registered");
        registered.setAccessible(true);
        // The field is static, so the reflective set takes null as its target object; clearing it
        // lets create below register again in this JVM.
        registered.set(null, null);
        NetworkChangeBroadcastReceiver.create(app, "test");

        // Four broadcasts follow: mobile connected, the same again, wifi connected and wifi
        // disconnected; only the second one is expected to go unheard.
        setActive(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        broadcast(app);
        broadcast(app);
        setActive(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        broadcast(app);
        setActive(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        broadcast(app);

        // The repeated mobile broadcast is not passed on; the switch to wifi is, though still connected.
        assertEquals(3, heard.size());
        // Index 0 is the first mobile connect, index 1 the wifi connect and index 2 the wifi
        // disconnect.
        assertEquals(true, heard.get(1));
        assertEquals(false, heard.get(2));
    }

    private static void setActive(ConnectivityManager cm, int type, NetworkInfo.State state) {
        // The detailed state is derived to match the coarse state, since
        // ShadowNetworkInfo.newInstance takes both; only CONNECTED and DISCONNECTED are used here.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // The network is built with subtype 0 and marked available, so only its type and state
        // vary between calls.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    private static void broadcast(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the queued receiver before the caller sets the next network, so each
        // broadcast is handled while the network info set just before it is still active.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
