package com.google.android.exoplayer3.upstream;

import android.support.annotation.Nullable;

import com.google.android.exoplayer3.util.Assertions;

/**
 * Builds SpnHttpDataSource instances that share one user agent, timeout pair, redirect policy,
 * optional listener and optional interceptor.
 */
public class SpnHttpDataSourceFactory extends HttpDataSource.BaseFactory{
    private final String userAgent;
    @Nullable
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    /**
     * Null unless the interceptor constructor is used. It is not final and is read each time a
     * source is created, so each new source gets whatever value the field holds then.
     */
    SpnHttpDataSource.ConnectionInterceptor  interceptor;
    /**
     * @param userAgent The User-Agent that will be used.
     */
    public SpnHttpDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    /**
     * @param userAgent The User-Agent that will be used.
     * @param listener  An optional listener.
     */
    public SpnHttpDataSourceFactory(String userAgent, @Nullable TransferListener listener) {
        // Both timeouts default to 8000 ms, and cross-protocol redirects are off.
        this(
                userAgent,
                listener,
                8000,
                8000,
                false);
    }

    /**
     * @param userAgent                 The User-Agent that will be used.
     * @param connectTimeoutMillis      The connection timeout, in milliseconds. A timeout of zero is
     *                                  interpreted as an infinite timeout. Pass {@link
     *                                  DefaultHttpDataSource#DEFAULT_CONNECT_TIMEOUT_MILLIS} to use the default value.
     * @param readTimeoutMillis         The read timeout, in milliseconds. A timeout of zero is interpreted as
     *                                  an infinite timeout. Pass {@link DefaultHttpDataSource#DEFAULT_READ_TIMEOUT_MILLIS}
     *                                  to use the default value.
     * @param allowCrossProtocolRedirects Whether to allow cross protocol redirects.
     */
    public SpnHttpDataSourceFactory(
            String userAgent,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this(
                userAgent,
                null,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects);
    }

    public SpnHttpDataSourceFactory(
            String userAgent,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects, SpnHttpDataSource.ConnectionInterceptor interceptor) {
        // The delegate leaves interceptor null, so it has to be assigned after this call. This
        // path never registers a listener.
        this(
                userAgent,
                null,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects);
        this.interceptor = interceptor;
    }

    /**
     * @param userAgent                 The User-Agent that will be used.
     * @param listener                  An optional listener.
     * @param connectTimeoutMillis      The connection timeout, in milliseconds. A timeout of zero is
     *                                  interpreted as an infinite timeout. Pass {@link
     *                                  DefaultHttpDataSource#DEFAULT_CONNECT_TIMEOUT_MILLIS} to use the default value.
     * @param readTimeoutMillis         The read timeout, in milliseconds. A timeout of zero is interpreted as
     *                                  an infinite timeout. Pass {@link DefaultHttpDataSource#DEFAULT_READ_TIMEOUT_MILLIS}
     *                                  to use the default value.
     * @param allowCrossProtocolRedirects Whether to allow cross protocol redirects.
     */
    public SpnHttpDataSourceFactory(
            String userAgent,
            @Nullable TransferListener listener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        // Rejects an empty user agent at construction, so a factory never exists without one.
        this.userAgent = Assertions.checkNotEmpty(userAgent);
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    protected SpnHttpDataSource createDataSourceInternal(
            HttpDataSource.RequestProperties defaultRequestProperties) {
        // Passes the current interceptor, which may be null; in that case the source opens
        // connections without interception.
        SpnHttpDataSource dataSource =
                new SpnHttpDataSource(
                        userAgent,
                        connectTimeoutMillis,
                        readTimeoutMillis,
                        allowCrossProtocolRedirects,
                        defaultRequestProperties, interceptor);
        // Every created source gets the same listener instance. With none given, no listener is
        // registered.
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
