package com.syrenor.spn.vpn.base;

import android.app.Activity;
import android.content.Intent;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The VPN manager as the app reaches it through VpnManagerHolder: its state and listeners, the
 * OkHttp client that media traffic goes through and the setup of those requests. Every VpnEngine
 * is one; the engine's own names stand behind the app's names here.
 */
public interface VpnManager {

    ServiceState getServiceState();

    boolean isConnected();

    void addCallback(VpnStateListener listener);

    void removeCallback(VpnStateListener listener);

    void addListener(VpnStateListener listener);

    void removeListener(VpnStateListener listener);

    OkHttpClient getHttpClient();

    OkHttpClient getOkHttpClient();

    OkHttpClient getCurrentHttpClient();

    /** The client that NetworkManager.addRequest sends the manager's requests through. */
    OkHttpClient getRequestQueue();

    String getUserAgent();

    /** Adds what the VPN needs to a request for url before it is built. */
    void prepareRequest(String url, Request.Builder builder);

    /** The headers prepareRequest adds for url, as "Name: value" lines ended by CRLF. */
    String getHeaders(String url);

    /** The address traffic is routed through: the current node's server, null without one. */
    String getRouteIp();

    void requestUserInfo();

    /** True when the result was the VPN's own (its permission request) and is handled. */
    boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
