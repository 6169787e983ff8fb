/*
 * Builds cached data sources for media playback. Network reads go through OkHttp, using the
 * client, request preparation and user agent supplied by the VPN manager plus any caller headers.
 * Each created source reads from and writes to a disk cache chosen by getCache, which subclasses
 * override.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;

import com.syrenor.spn.vpn.base.VpnManager;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer3.upstream.DataSource;
import com.google.android.exoplayer3.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer3.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer3.upstream.FileDataSource;
import com.google.android.exoplayer3.upstream.cache.Cache;
import com.google.android.exoplayer3.upstream.cache.CacheDataSink;
import com.google.android.exoplayer3.upstream.cache.CacheDataSource;
import com.dalvavex.utils.LogUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.video.VpnManagerHolder;

public class CacheDataSourceFactory2 implements DataSource.Factory{
    public final static int MAX_CACHE_BYTES = 200 * 1024 * 1024;
    /**
     * Passed to CacheDataSink as its fragment size, so cached data is split into files of at most
     * 10 MiB (10,485,760 bytes).
     */
    public final static int CACHE_SINK_BYTES = 10 * 1024 * 1024;

    protected final Context context;
    protected final DefaultDataSourceFactory upstreamFactory;

    public CacheDataSourceFactory2(Context context, final Map<String,String> headers) {
        this.context = context;
        VpnManager vpnManager = VpnManagerHolder.getInstance();
        DefaultBandwidthMeter upReadMeterCollect = new DefaultBandwidthMeter();
        // This Call.Factory runs on every request, so the client is fetched from the VPN manager
        // per call rather than once at construction.
        OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(new Call.Factory() {
            @Override
            public Call newCall(Request request) {
                Request.Builder builder = request.newBuilder();
                OkHttpClient okHttpClient = vpnManager.getOkHttpClient();
                // Lets the VPN manager adjust the builder for this URL before caller headers are
                // added; addHeader appends, so a caller header whose name is already present
                // becomes a second value instead of replacing it.
                vpnManager.prepareRequest(request.url().toString(),builder);
                if(headers != null){
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.addHeader(entry.getKey(),entry.getValue());
                    }
                }
                return okHttpClient.newCall(builder.build());
            }
        },vpnManager.getUserAgent());

        // DefaultDataSourceFactory routes network URIs to the OkHttp factory, handles local
        // schemes itself and reports transfers to the bandwidth meter.
        upstreamFactory = new DefaultDataSourceFactory(this.context, upReadMeterCollect, okHttpDataSourceFactory);
    }


    @Override
    public DataSource createDataSource() {
        // Looked up on every call, so a subclass's getCache choice applies to each new source.
        Cache cache = getCache(context);
        /*upstreamFactory.createDataSource()实际类型是DefaultDataSource*/
        return new CacheDataSource(cache, upstreamFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, CACHE_SINK_BYTES),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, new CacheDataSource.EventListener() {

            @Override
            public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
                LogUtils.debug("SourceHelper","onCachedBytesRead , cacheSizeBytes: "+cacheSizeBytes+ "   cachedBytesRead: "+ cachedBytesRead);
            }

            @Override
            public void onCacheIgnored(int reason) {
                LogUtils.debug("SourceHelper","onCacheIgnored reason="+reason);
            }
        });


    }

    protected Cache getCache(Context cx) {
        return SourceHelper.getMediaCache(cx);
    }

}
