/*
 * Declares the VPN engine contract: setup through init and the setters, node choice, connect and
 * disconnect, state listeners, the proxy address and the OkHttp clients. Its default methods
 * implement the VpnManager names by passing each call to an engine method. An implementer
 * therefore writes the engine methods plus getServiceState, isConnected, getUserAgent and
 * prepareRequest. getHeaders shows, as text, what prepareRequest adds to a request.
 */
package com.syrenor.spn.vpn.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.video.VpnConfig;
import app.video.VpnNode;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The VPN engine: the service that connects to a node and carries media traffic, set up by the
 * app (config provider, host environment, event tracker, callbacks). As a VpnManager its names
 * hand on to the engine's: listeners to the state listeners, the HTTP clients to getClient,
 * activity results to onActivityResult, a user info request to refresh.
 */
public interface VpnEngine extends VpnManager {

    OkHttpClient getSharedClient();

    OkHttpClient getClient();

    OkHttpClient createClient(OkHttpClient client);

    void init(Context context);

    void init(Context context, String config);

    void stop(Context context);

    boolean isReady();

    void setEnabled(boolean isEnable);

    void refresh();

    void reconnect();

    VpnNode getNode();

    void setNode(VpnNode node);

    void connect();

    void disconnect();

    void setOnline(boolean isOnline);

    void setEventTracker(EventTracker eventTracker);

    void setConfigProvider(ConfigProvider provider);

    void setMessageCallback(MessageCallback callback);

    void setReadyCheck(ReadyCheck callback);

    void setRequestCallback(RequestCallback callback);

    void setHostEnvironment(HostEnvironment environment);

    void addStateListener(VpnStateListener listener);

    void removeStateListener(VpnStateListener listener);

    String getProxyHost();

    int getProxyPort();

    void pause();

    void resume();

    void reset();

    void release();

    VpnConfig getConfig();

    JSONObject getStatus();

    String getProperty(String key);

    String resolve(String key) throws Exception;

    String getValue(String key);

    void putValue(String key);

    void setActive(boolean active);

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    String getName();

    String getVersion();

    String getToken();

    boolean isAvailable(int arg);

    void setMode(int mode);

    /**
     * All four listener names reach the same pair, addStateListener and removeStateListener.
     */
    @Override
    default void addCallback(VpnStateListener listener) {
        addStateListener(listener);
    }

    @Override
    default void removeCallback(VpnStateListener listener) {
        removeStateListener(listener);
    }

    @Override
    default void addListener(VpnStateListener listener) {
        addStateListener(listener);
    }

    @Override
    default void removeListener(VpnStateListener listener) {
        removeStateListener(listener);
    }

    /**
     * All four client names return getClient; getSharedClient and createClient are reached only
     * through VpnEngine itself.
     */
    @Override
    default OkHttpClient getHttpClient() {
        return getClient();
    }

    @Override
    default OkHttpClient getOkHttpClient() {
        return getClient();
    }

    @Override
    default OkHttpClient getCurrentHttpClient() {
        return getClient();
    }

    @Override
    default OkHttpClient getRequestQueue() {
        return getClient();
    }

    @Override
    default String getHeaders(String url) {
        // A request for url is built only to collect the headers that prepareRequest adds, and it
        // is never sent; OkHttp's url throws IllegalArgumentException for a malformed URL.
        Request.Builder builder = new Request.Builder().url(url);
        prepareRequest(url, builder);
        Headers headers = builder.build().headers();
        StringBuilder text = new StringBuilder();
        // Headers keep order and duplicates, so a name added twice gives two lines; a single
        // header X-A with value 1 yields "X-A: 1\r\n", and no headers yield an empty string.
        for (int i = 0; i < headers.size(); i++) {
            text.append(headers.name(i)).append(": ").append(headers.value(i)).append("\r\n");
        }
        return text.toString();
    }

    @Override
    default String getRouteIp() {
        VpnNode node = getNode();
        return node == null ? null : node.getServerIp();
    }

    @Override
    default void requestUserInfo() {
        // A request for user info only runs refresh.
        refresh();
    }

    @Override
    default boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The engine's own onActivityResult decides whether the result was the VPN's.
        return onActivityResult(activity, requestCode, resultCode, data);
    }
}
