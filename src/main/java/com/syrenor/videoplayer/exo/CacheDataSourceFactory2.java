package com.syrenor.videoplayer.exo;

import android.content.Context;

import com.google.android.exoplayer3.upstream.DataSource;
import com.google.android.exoplayer3.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer3.upstream.FileDataSource;
import com.google.android.exoplayer3.upstream.cache.CacheDataSink;
import com.google.android.exoplayer3.upstream.cache.CacheDataSource;
import com.google.android.exoplayer3.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer3.upstream.cache.SimpleCache;
import com.google.android.exoplayer3.util.Util;

import java.io.File;

/** A {@link DataSource.Factory} that produces {@link CacheDataSource} instances. */
public class CacheDataSourceFactory2 implements DataSource.Factory {

  private final Context context;
  private final long maxCacheSize;
  private final long fragmentSize;
  private final DefaultDataSourceFactory upstreamFactory;

  /**
   * @param context A context.
   * @param userAgent A user agent.
   * @param maxCacheSize The maximum size of the cache in bytes.
   * @param maxFileSize The maximum size of a single fragment in bytes.
   */
  public CacheDataSourceFactory2(Context context, String userAgent, long maxCacheSize, long maxFileSize) {
    this.context = context;
    this.maxCacheSize = maxCacheSize;
    // CacheDataSink splits cached data into files of at most this many bytes.
    this.fragmentSize = maxFileSize;

    upstreamFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, userAgent));
  }

  @Override
  public DataSource createDataSource() {
    // Least recently used spans are evicted once the cache exceeds maxCacheSize.
    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
    // Every call opens a new SimpleCache on the same cacheDir/media folder.
    SimpleCache cache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
    return new CacheDataSource(cache, upstreamFactory.createDataSource(),
            new FileDataSource(), new CacheDataSink(cache, fragmentSize),
            CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
  }
}
