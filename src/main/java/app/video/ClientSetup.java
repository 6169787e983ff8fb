package app.video;

import okhttp3.Interceptor;

/**
 * The setup of the VPN engine's own client (VpnHost): that client turns OkHttp's retry on
 * connection failure off and takes the app's per-request retries instead, so the retry count
 * NetworkManager gives a request sent through it (getRequestQueue) is spent there too.
 */
public class ClientSetup {

    public static Interceptor get() {
        return RetryInterceptor.getInstance();
    }
}
