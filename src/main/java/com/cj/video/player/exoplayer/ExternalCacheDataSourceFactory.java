/*
 * Same upstream and caching setup as CacheDataSourceFactory2, but each created source uses
 * SourceHelper.getInternalCache instead of the media cache.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;

import com.google.android.exoplayer3.upstream.cache.Cache;

import java.util.Map;

public class ExternalCacheDataSourceFactory extends CacheDataSourceFactory2 {

    public ExternalCacheDataSourceFactory(Context context, Map<String,String> headers) {
        super(context, headers);
    }


    @Override
    protected Cache getCache(Context cx) {
        return SourceHelper.getInternalCache(cx);
    }
}
