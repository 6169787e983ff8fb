/*
 * Stand-in for ExoPlayer's OkHttp extension factory (com.google.android.exoplayer2.ext.okhttp, not served).
 * It makes HTTP data sources of the relocated player (com.google.android.exoplayer3) that read through
 * the served okhttp 3.12.13, with the call factory and user agent that the callers give.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.support.annotation.Nullable;

import com.google.android.exoplayer3.upstream.HttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;

    /**
     * @param callFactory makes the calls (the callers prepare each request and pick the client there).
     * @param userAgent   sent as User-Agent when not null.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
    }
}
