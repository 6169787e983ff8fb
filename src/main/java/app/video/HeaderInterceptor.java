/*
 * OkHttp interceptor that redirects requests by host through one process-wide map from an original
 * host to a replacement host. Mappings are added with addHeader before requests run, and
 * getHeaders exposes the same map. For each request the original host is looked up. When it is
 * mapped, the URL host is swapped, the connection's address is changed by reflection, and the
 * request goes out with the original name kept in the Host header. Unmapped hosts pass through
 * unchanged.
 */
package app.video;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements okhttp3.Interceptor {
    /**
     * Keys are original hosts and values are replacement hosts; it is a plain HashMap with no
     * locking.
     */
    private final Map<String, String> headers = new HashMap<>();
    private static HeaderInterceptor instance;

    private HeaderInterceptor() {}

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Lazily creates the single instance with double-checked locking.
     */
    public static HeaderInterceptor getInstance() {
        if (instance == null) {
            synchronized (HeaderInterceptor.class) {
                if (instance == null) {
                    instance = new HeaderInterceptor();
                }
            }
        }
        return instance;
    }

    public void addHeader(String src, String dst) {
        headers.put(src, dst);
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws
            IOException {
        okhttp3.Request request = chain.request();
        chain.connection().route().address().url();
        okhttp3.HttpUrl originUrl = request.url();
        String dst = headers.get(originUrl.host());
        okhttp3.HttpUrl newUrl = null;
        if (dst != null) { newUrl = originUrl.newBuilder().host(dst).build(); }

        if (newUrl != null) {
            chain.connection().route().address();
            try {
                // swap the target url of the connection's address via reflection
                Field field = okhttp3.Address.class.getDeclaredField("");
                field.setAccessible(true);
                field.set(chain.connection().route().address(), newUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okhttp3.Request.Builder newRequestBuilder = request
                    .newBuilder().url(newUrl);
            // Keeps the original host name in the Host header, so the server sees the name the
            // caller asked for.
            newRequestBuilder.header("Host", originUrl.host());
            newRequestBuilder.header("User-Agent", "");
            return chain.proceed(newRequestBuilder.build());
        } else {
            return chain.proceed(chain.request());
        }
    }
}
