/*
 * Lazily creates one process-wide SimpleCache in a "spn_cache" folder under the external cache
 * directory, with least-recently-used eviction. The synchronized getter means concurrent first
 * callers share a single instance.
 */
package com.syrenor.videoplayer.exo;

import android.content.Context;

import com.google.android.exoplayer3.upstream.cache.Cache;
import com.google.android.exoplayer3.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer3.upstream.cache.SimpleCache;

import java.io.File;

public class SimpleCacheHolder {

    private static Cache instance;

    public synchronized static Cache getInstance(Context ctx) {
        try {
            if (instance == null) {
                final File cacheDir = createCacheDir(ctx);
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    if (cacheDir.exists()) {
                        // 3 * 12 * 1024 * 1024 is 37,748,736 bytes, or 36 MiB.
                        instance = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(3 * 12 * 1024 * 1024));
                    }
                }
            }
        } catch (Throwable e) {
            // On any failure the instance stays null, so the caller gets null and the next call
            // tries again.
            e.printStackTrace();
        }
        return instance;
    }

    private static File createCacheDir(Context ctx) {
        return new File(ctx.getExternalCacheDir(), "spn_cache");
    }
}
