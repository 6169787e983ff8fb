/*
 * Stand-in for ExoPlayer's CacheUtil, which the served 2.14.2 no longer has (its CacheWriter does that work):
 * the members the callers use, handing on to 2.14.2's CacheWriter, CacheDataSource and Cache.
 */
package com.google.android.exoplayer3.upstream.cache;

import android.support.annotation.Nullable;

import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.upstream.DataSource;
import com.google.android.exoplayer3.upstream.DataSpec;
import com.google.android.exoplayer3.upstream.FileDataSource;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {

    /** Told the request length (or C.LENGTH_UNSET), the bytes cached so far and the bytes just added. */
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    /** Keys a request by its DataSpec key, or else by its URI. */
    public static final CacheKeyFactory DEFAULT_CACHE_KEY_FACTORY = CacheKeyFactory.DEFAULT;

    private CacheUtil() {
    }

    /**
     * Reads dataSpec's range from upstream into cache, skipping what is cached already. Blocks until it is
     * done; setting isCanceled stops it with an InterruptedException.
     */
    public static void cache(DataSpec dataSpec, Cache cache, @Nullable CacheKeyFactory cacheKeyFactory,
                             DataSource upstream, @Nullable final ProgressListener progressListener,
                             @Nullable final AtomicBoolean isCanceled) throws IOException, InterruptedException {
        CacheDataSource dataSource = new CacheDataSource(cache, upstream, new FileDataSource(),
                new CacheDataSink(cache, CacheDataSink.DEFAULT_FRAGMENT_SIZE), /* flags= */ 0,
                /* eventListener= */ null,
                cacheKeyFactory != null ? cacheKeyFactory : DEFAULT_CACHE_KEY_FACTORY);
        // The range stops where the cache knows the content ends: past it 2.14.2's CacheWriter asks
        // for a block that CacheDataSource opens nothing for and then reads (NullPointerException).
        long end = ContentMetadata.getContentLength(
                cache.getContentMetadata(dataSource.getCacheKeyFactory().buildCacheKey(dataSpec)));
        if (end != C.LENGTH_UNSET && dataSpec.length != C.LENGTH_UNSET && dataSpec.position + dataSpec.length > end) {
            if (dataSpec.position >= end) {
                return;
            }
            dataSpec = dataSpec.subrange(0, end - dataSpec.position);
        }
        final CacheWriter[] writer = new CacheWriter[1];
        writer[0] = new CacheWriter(dataSource, dataSpec, /* temporaryBuffer= */ null,
                (requestLength, bytesCached, newBytesCached) -> {
                    if (progressListener != null) {
                        progressListener.onProgress(requestLength, bytesCached, newBytesCached);
                    }
                    if (isCanceled != null && isCanceled.get()) {
                        writer[0].cancel();
                    }
                });
        if (isCanceled != null && isCanceled.get()) {
            throw new InterruptedException();
        }
        try {
            writer[0].cache();
        } catch (InterruptedIOException e) {
            if (isCanceled != null && isCanceled.get()) {
                throw new InterruptedException();
            }
            throw e;
        }
    }

    /** Removes everything the cache holds under key. */
    public static void remove(Cache cache, String key) {
        cache.removeResource(key);
    }
}
