package com.google.android.exoplayer3.upstream;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens connections through an optional interceptor that can choose a proxy and extra request
 * headers for each URL. Everything else comes from DefaultHttpDataSource.
 */
public class SpnHttpDataSource extends DefaultHttpDataSource {


    /**
     * May be null, and then every connection opens directly. The field is read on each
     * openConnection call, so assigning it later affects later requests.
     */
    public ConnectionInterceptor interceptor;
    /**
     * @param userAgent                  The User-Agent string that should be used.
     * @param connectTimeoutMillis       The connection timeout that should be used when requesting remote
     *                                   data, in milliseconds. Use {@link #DEFAULT_CONNECT_TIMEOUT_MILLIS}
     *                                   to use the default value.
     * @param readTimeoutMillis          The read timeout that should be used when requesting remote
     *                                   data, in milliseconds. Use {@link #DEFAULT_READ_TIMEOUT_MILLIS}
     *                                   to use the default value.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *                                    to HTTPS and vice versa) are enabled.
     * @param defaultRequestProperties    The default request properties to be used.
     * @param interceptor                 An optional interceptor that configures opened connections.
     */

    public SpnHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, @Nullable RequestProperties defaultRequestProperties, ConnectionInterceptor interceptor) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        this.interceptor = interceptor;
    }


    @Override
    HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection result = null;
        if (interceptor != null) {
            // A null configuration means the interceptor declines this URL, and the connection is
            // then opened plainly below.
            Configuration configuration = interceptor.configUrlConnection(url);
            if (configuration != null) {
                if (configuration.proxy != null) {
                    result = (HttpURLConnection) url.openConnection(configuration.proxy);
                } else {
                    result = (HttpURLConnection) url.openConnection();
                }
                // The interceptor sees the connection before the configuration's headers are
                // applied. A header it sets under the same name is replaced by the configuration's
                // value.
                interceptor.configHttpURLConnection(result);
                if (configuration.requestProperties != null) {
                    Iterator<Map.Entry<String, String>> it = configuration.requestProperties.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        result.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

            }
        }

        // Still null only when there is no interceptor or it returned no configuration.
        if (result == null) {
            result = (HttpURLConnection) url.openConnection();
        }

        return result;

    }


    public interface ConnectionInterceptor {
        void configHttpURLConnection(HttpURLConnection connection);

        Configuration configUrlConnection(URL url);
    }

    public static class Configuration {
        public Map<String, String> requestProperties;
        public Proxy proxy;
    }
}
