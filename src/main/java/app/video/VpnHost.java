package app.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrenor.spn.vpn.base.ConfigProvider;
import com.syrenor.spn.vpn.base.EventTracker;
import com.syrenor.spn.vpn.base.HostEnvironment;
import com.syrenor.spn.vpn.base.MessageCallback;
import com.syrenor.spn.vpn.base.ReadyCheck;
import com.syrenor.spn.vpn.base.RequestCallback;
import com.syrenor.spn.vpn.base.ServiceState;
import com.syrenor.spn.vpn.base.VpnEngine;
import com.syrenor.spn.vpn.base.VpnStateListener;
import com.dalvavex.video.base.network.NetService;
import com.dalvavex.video.base.network.NetworkSetup;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class VpnHost implements VpnEngine {
    /**
     * Public and mutable; getUserAgent returns whatever value this field holds when it is called.
     */
    public static String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:68.0) Gecko/20100101 Firefox/68.0";

    /**
     * Built on the first getClient() call and reused afterwards.
     */
    private OkHttpClient client;

    @Override
    public OkHttpClient getSharedClient() {
        return NetService.getInstance().getClient();
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added, so the Connection
        // header is added before ClientSetup and NetworkSetup see the request.
        builder.addInterceptor((Interceptor) chain -> intercept(chain));
        // Turning off retryOnConnectionFailure means a failed connection surfaces as an error
        // instead of being retried silently.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(ClientSetup.get());
        builder.addInterceptor(NetworkSetup.get());
        return builder.build();
    }

    // Every request goes out with "Connection: close"
    private static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // addHeader appends, so a Connection header already on the request is kept and a second
        // one is added.
        newBuilder.addHeader("Connection", "close");
        return chain.proceed(newBuilder.build());
    }

    @Override
    public OkHttpClient getClient() {
        if (client == null) {
            client = createHttpClient();
        }
        return client;
    }

    /**
     * Always returns null, whatever client is passed, so callers must handle a null client.
     */
    @Override
    public OkHttpClient createClient(OkHttpClient client) {
        return null;
    }

    @Override
    public String getUserAgent() {
        return USER_AGENT;
    }

    @Override
    public ServiceState getServiceState() {
        // Always reports Stopped, whatever init, connect or setEnabled were called with.
        return ServiceState.Stopped;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public boolean isReady() {
        // Reports ready even though the VPN-side methods do nothing.
        return true;
    }

    @Override
    public void setEnabled(boolean isEnable) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public VpnNode getNode() {
        return null;
    }

    @Override
    public void disconnect() {

    }

    @Override
    public void setOnline(boolean isOnline) {

    }

    @Override
    public void setEventTracker(EventTracker eventTracker) {

    }

    @Override
    public void setConfigProvider(ConfigProvider provider) {

    }

    @Override
    public void setMessageCallback(MessageCallback callback) {

    }

    @Override
    public void setReadyCheck(ReadyCheck callback) {

    }

    @Override
    public void addStateListener(VpnStateListener listener) {

    }

    @Override
    public void removeStateListener(VpnStateListener callback) {

    }

    @Override
    public void setRequestCallback(RequestCallback callback) {

    }

    @Override
    public void setNode(VpnNode node) {

    }

    @Override
    public void prepareRequest(String vid, Request.Builder builder) {

    }

    @Override
    public String getProxyHost() {
        // The proxy host and port (0) are fixed values that no other method changes.
        return "127.0.0.1";
    }

    @Override
    public void pause() {

    }

    @Override
    public void reset() {

    }

    @Override
    public int getProxyPort() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public VpnConfig getConfig() {
        return null;
    }

    @Override
    public JSONObject getStatus() {
        return null;
    }

    @Override
    public String getProperty(String key) {
        return null;
    }

    @Override
    public String resolve(String key) throws Exception {
        return null;
    }

    @Override
    public String getValue(String key) {
        return null;
    }

    @Override
    public void putValue(String key) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setActive(boolean b) {

    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public boolean isAvailable(int arg) {
        // Returns false for any argument.
        return false;
    }

    @Override
    public void setMode(int arg) {

    }

    @Override
    public void setHostEnvironment(HostEnvironment dummy) {

    }

    @Override
    public void connect() {

    }

    @Override
    public boolean isConnected() {
        // Always false, even after connect().
        return false;
    }

    @Override
    public void init(Context context, String config) {

    }
}
