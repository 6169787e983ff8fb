/*
 * Builds ExoPlayer media sources and pre-caches video data through one shared on-disk cache.
 * getMediaCache lazily opens the LRU cache, and getDataSourceFactory supplies an OkHttp-backed
 * factory whose requests go through the VPN holder. initDataSourceFactory replaces that factory
 * with one that reads and writes the media cache. The startCache methods queue background
 * CacheUtil.cache runs on a ten-thread pool, and each run registers a cancel flag under its key so
 * cancelCache can stop it. The build methods create progressive sources under a custom cache key,
 * so data pre-cached under the same key is reused during playback.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrenor.spn.vpn.base.VpnManager;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer3.database.ExoDatabaseProvider;
import com.google.android.exoplayer3.source.ClippingMediaSource;
import com.google.android.exoplayer3.source.ConcatenatingMediaSource;
import com.google.android.exoplayer3.source.ExtractorMediaSource;
import com.google.android.exoplayer3.source.MediaSource;
import com.google.android.exoplayer3.source.MergingMediaSource;
import com.google.android.exoplayer3.source.ProgressiveMediaSource;
import com.google.android.exoplayer3.source.ShuffleOrder;
import com.google.android.exoplayer3.upstream.DataSource;
import com.google.android.exoplayer3.upstream.DataSpec;
import com.google.android.exoplayer3.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer3.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer3.upstream.FileDataSource;
import com.google.android.exoplayer3.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer3.upstream.cache.Cache;
import com.google.android.exoplayer3.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer3.upstream.cache.CacheDataSource;
import com.google.android.exoplayer3.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer3.upstream.cache.CacheUtil;
import com.google.android.exoplayer3.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer3.upstream.cache.SimpleCache;
import com.dalvavex.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.video.Logger4;
import app.video.VpnManagerHolder;

public class SourceHelper {

    /**
     * Upper bound given both to the LRU evictors and, in initDataSourceFactory, to the cache sink
     * factory.
     */
    public static final int MAX_CACHE_SIZE_BYTES = 256 * 1024 * 1024;
    /**
     * Key used by createYidMap; getCacheHelper builds its CacheDataSourceFactory2 with a map
     * holding this key.
     */
    public static final String YID_KEY = "___yid";

    private static final String TAG = "SourceHelper";
    private static final int THREAD_POOL_SIZE = 10;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Fixed pool of THREAD_POOL_SIZE workers shared by every startCacheWithType call; further
     * requests wait in the pool's queue until a worker is free.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    /**
     * Maps a cache key to the cancel flag of its running CacheUtil.cache call. runCache adds
     * entries, and they are removed on normal completion or by cancelCache. It is synchronized
     * because pool workers and callers touch it from different threads.
     */
    private static final Map<String, AtomicBoolean> pendingCaches = Collections.synchronizedMap(new HashMap<>());
    /**
     * Error policy for progressive sources: it logs each failure, never blacklists (duration 0),
     * waits 500 ms between retries and asks for at least MAX_RETRY_COUNT retries per loadable.
     */
    private static final LoadErrorHandlingPolicy loadErrorPolicy = new LoadErrorHandlingPolicy() {
        @Override
        public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            LogUtils.debug(TAG, "getBlacklistDurationMsFor dataType=" + dataType +"loadDurationMs=" + loadDurationMs + ", errorCount=" + errorCount + ", exception=" + exception);
            return 0;
        }

        @Override
        public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            LogUtils.debug(TAG, "getRetryDelayMsFor dataType=" + dataType +"loadDurationMs=" + loadDurationMs + ", errorCount=" + errorCount + ", exception=" + exception);
            return 500;
        }

        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            return MAX_RETRY_COUNT;
        }
    };
    private static final Random random = new Random();

    /**
     * Lazily created shared state. getMediaCache and getInternalCache are synchronized, while
     * dataSourceFactory and cacheHelper are assigned without locking.
     */
    private static SimpleCache mediaCache;
    private static SimpleCache internalCache;
    private static DataSource.Factory dataSourceFactory;
    private static CacheDataSourceFactory2 cacheHelper;
    /**
     * Gate checked by startCacheWithType; initDataSourceFactory sets it to true.
     */
    private static boolean enabled = true;

    /**
     * Bounds for randomSkipPosition: the split point lands in [minSkipPosition, maxSkipPosition),
     * here 20,000,000 up to 29,999,999.
     */
    public static long maxSkipPosition = 30 * 1000000L;
    public static long minSkipPosition = 20 * 1000000L;

    /**
     * Stored under the app's external cache directory with a database provider. A SimpleCache
     * folder may be held by only one instance at a time, which is why getMediaCache keeps a single
     * instance.
     */
    private static SimpleCache createMediaCache(Context context) {
        return new SimpleCache(new File(context.getExternalCacheDir(), "exo_media_cache"),
                new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES), new ExoDatabaseProvider(context));
    }

    public static synchronized SimpleCache getMediaCache(Context context) {
        if (mediaCache == null) {
            mediaCache = createMediaCache(context);
        }

        return mediaCache;
    }

    /**
     * A separate cache in the internal cache dir under media_exo, with the same size bound as the
     * media cache.
     */
    public static synchronized Cache getInternalCache(Context context) {
        if (internalCache == null) {
            File cacheDirectory = new File(context.getCacheDir(), "media_exo");
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES);
            internalCache = new SimpleCache(cacheDirectory, evictor);
        }
        return internalCache;
    }

    /**
     * Unlike createDefaultDataSourceFactory, this captures the HTTP client once when the source is
     * built, so this source does not see later client changes in the VPN holder. Each request
     * still passes through prepareRequest before it is sent.
     */
    public static MediaSource createExtractorMediaSource(String url) {
        Uri uri = Uri.parse(url);

        final OkHttpClient client = VpnManagerHolder.getInstance().getHttpClient();
        Call.Factory okFactory = new Call.Factory() {
            @Override
            public Call newCall(Request request) {
                Request.Builder builder = request.newBuilder();
                VpnManagerHolder.getInstance().prepareRequest(request.url().toString(), builder);
                return client.newCall(builder.build());
            }
        };
        OkHttpDataSourceFactory httpFactory = new OkHttpDataSourceFactory(okFactory, VpnManagerHolder.getInstance().getUserAgent());
        return new ExtractorMediaSource.Factory(httpFactory).createMediaSource(uri);
    }

    /**
     * Example: createYidMap("abc") returns the one-entry map {___yid=abc}.
     */
    public static Map<String, String> createYidMap(String yid){
        Map<String, String> map = new HashMap<>();
        map.put(YID_KEY, yid);
        return map;
    }

    /**
     * Lazy and unsynchronized; the first call fixes the yid map to the value "xx".
     */
    private static CacheDataSourceFactory2 getCacheHelper(Context context){
        if (cacheHelper == null){
            cacheHelper = new CacheDataSourceFactory2(context, createYidMap("xx"));
        }
        return cacheHelper;
    }

    /**
     * Wraps the current upstream factory, created on demand by getDataSourceFactory, in a
     * cache-aware factory over the media cache. Cached spans are read through FileDataSource, and
     * new data is written through a sink capped at MAX_CACHE_SIZE_BYTES. After this, every
     * getDataSourceFactory caller goes through the cache, including pre-cache runs and progressive
     * sources. Sources built earlier keep the plain factory they were given.
     */
    public static void initDataSourceFactory(Context context) {
        SimpleCache cache = getMediaCache(context);
        dataSourceFactory = new CacheDataSourceFactory(cache, getDataSourceFactory(context), new FileDataSource.Factory(), new CacheDataSinkFactory(cache, MAX_CACHE_SIZE_BYTES), 2, new CacheDataSource.EventListener() {
            @Override
            public void onCacheIgnored(int reason) {
                LogUtils.debug(TAG, "onCacheIgnored");
            }

            @Override
            public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
                LogUtils.debug(TAG, "onCachedBytesRead , cacheSizeBytes: " + cacheSizeBytes + "   cachedBytesRead: " + cachedBytesRead);
            }
        });
        enabled = true;
    }

    /**
     * Returns at once when disabled. Otherwise it queues a download of 524288 bytes from position,
     * stored under key; position 0 caches the start of the stream. The method returns before any
     * data is fetched.
     */
    public static void startCacheWithType(Context context, int position, String key, String tag, String url) {
        if (!enabled){
            return;
        }

        final Uri uri = Uri.parse(url);
        LogUtils.debug(TAG, "url=" + url + ", key=" + key);
        DataSpec spec = new DataSpec(uri, position, 524288L, key);
        executor.execute(() -> runCache(key, spec, context));
    }

    /**
     * Runs on a pool thread. The cancel flag is published under key before CacheUtil.cache starts,
     * so a cancelCache for the same key during the download sets the flag the cache loop is
     * polling. A later run with the same key replaces the earlier flag in the map.
     */
    private static void runCache(String key, DataSpec spec, Context context){
        try {
            LogUtils.debug(TAG, "start....");
            final AtomicBoolean isCanceled = new AtomicBoolean();
            isCanceled.set(false);
            pendingCaches.put(key, isCanceled);

            // Blocks until the span is cached, the flag is set or an error is thrown; exceptions
            // land in the catch below, where they are printed and logged.
            CacheUtil.cache(spec, getMediaCache(context), CacheUtil.DEFAULT_CACHE_KEY_FACTORY,
                    getDataSourceFactory(context).createDataSource(), (requestLength, bytesCached, newBytesCached) -> {
                        onCacheProgress(requestLength, bytesCached, newBytesCached);
                    }, isCanceled);

            pendingCaches.remove(key);
            LogUtils.debug(TAG, "end....");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "", e);
        }
    }

    private static void onCacheProgress(long requestLength, long bytesCached, long newBytesCached){
    }

    public static void startCacheWithTag(Context context, String key, String tag, String url) {
        startCacheWithType(context, 0, key, tag, url);
    }

    /**
     * Uses the URL itself as key and tag, the same key removeCache looks up.
     */
    public static void startCache(Context context, String url) {
        startCacheWithType(context, 0, url, url, url);
    }

    /**
     * Removes data stored under url as the key. This matches entries made by startCache but not
     * entries cached under another key via startCacheWithTag.
     */
    public static void removeCache(Context context, String url) {
        CacheUtil.remove(getMediaCache(context), url);
    }

    /**
     * Takes the flag out of the map first, then sets it, so the running CacheUtil.cache stops.
     * Keys with no running entry are ignored.
     */
    public static void cancelCache(String key) {
        AtomicBoolean flag = pendingCaches.remove(key);
        if (flag != null) {
            flag.set(true);
        }
    }

    /**
     * Playback reads through getDataSourceFactory with key as the custom cache key, so data
     * pre-cached under the same key by startCacheWithTag or startCacheWithType is served from
     * disk. The log line only reports whether the first 524288 bytes under key are cached.
     */
    public static MediaSource buildProgressiveMediaSource(Context context, String key, String url){
        LogUtils.debug(TAG, "buildMediaSourceWithCache url=" + url + ", yid=" + key + ", isCached=" + getMediaCache(context).isCached(key, 0, 524288L));
        return new ProgressiveMediaSource.Factory(getDataSourceFactory(context))
                .setCustomCacheKey(key).setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(Uri.parse(url));
    }

    /**
     * Plays a video stream and a separate audio stream together, with the audio source keyed by
     * its own URL. A null or empty audioUrl returns the video source alone.
     */
    public static MediaSource buildMergingMediaSource(Context context, String key, String videoUrl, String audioUrl){
        MediaSource source = buildProgressiveMediaSource(context, key, videoUrl);
        if (!TextUtils.isEmpty(audioUrl)){
            return new MergingMediaSource(source, buildProgressiveMediaSource(context, audioUrl, audioUrl));
        } else {
            return source;
        }
    }

    /**
     * first and second are built with key; third, when present, is keyed by its own URL and merged
     * over the spliced pair.
     */
    public static MediaSource buildTripleMediaSource(Context context, String key, String firstUrl, String secondUrl, String thirdUrl) {
        MediaSource first = buildProgressiveMediaSource(context, key, firstUrl);
        MediaSource second = buildProgressiveMediaSource(context, key, secondUrl);
        MediaSource third = TextUtils.isEmpty(thirdUrl) ? null : buildProgressiveMediaSource(context, thirdUrl, thirdUrl);
        return buildDoubleMediaSourceWithCache(first, second, third);
    }


    /**
     * Example: with the defaults the span is 10,000,000. A random value of 123,456,789 gives
     * 3,456,789 + 20,000,000 = 23,456,789.
     */
    private static long randomSkipPosition(){
        long randomValue = Math.abs(random.nextLong());
        return (randomValue % (maxSkipPosition - minSkipPosition)) + minSkipPosition;
    }

    /**
     * Plays first from 0 up to a random split point, then second from that same point onward,
     * concatenated so playback switches streams at the split. third, if non-null, is merged to
     * play alongside the concatenation.
     */
    public static MediaSource buildDoubleMediaSourceWithCache(MediaSource first,
                                                              MediaSource second,
                                                              MediaSource third) {
        long durationMs = randomSkipPosition();
        LogUtils.debug(TAG, "buildDoubleMediaSourceWithCache skipPos=" + durationMs);
        Logger4.log(TAG, "buildDoubleMediaSourceWithCache skipPos=" + durationMs);
        ClippingMediaSource fisrtMediaSource = new ClippingMediaSource(first, 0, durationMs);
        // Long.MIN_VALUE as the end leaves the second clip unbounded, so it runs to the end of its
        // source.
        ClippingMediaSource secondMediaSource = new ClippingMediaSource(second, durationMs, Long.MIN_VALUE,
                true, false, false);

        ConcatenatingMediaSource source = new ConcatenatingMediaSource(true, false,
                new ShuffleOrder.DefaultShuffleOrder(0), fisrtMediaSource, secondMediaSource);

        if (third != null) {
            return new MergingMediaSource(source, third);
        }

        return source;
    }

    /**
     * Builds the plain HTTP factory lazily on first use; once initDataSourceFactory has run, this
     * returns its cache-backed factory instead.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        if (dataSourceFactory == null) {
            dataSourceFactory = createDefaultDataSourceFactory(context);
        }
        return dataSourceFactory;
    }

    /**
     * Asks the VPN manager for the current HTTP client on every request rather than once, so a
     * client swap takes effect for the next load. prepareRequest edits each request's builder
     * before sending. DefaultDataSourceFactory uses the OkHttp factory for http(s) URIs and
     * handles local schemes itself.
     */
    public static DefaultDataSourceFactory createDefaultDataSourceFactory(Context context) {
        final VpnManager vpn = VpnManagerHolder.getInstance();
        Call.Factory okFactory = new Call.Factory() {
            @Override
            public Call newCall(Request request) {
                Request.Builder builder = request.newBuilder();
                OkHttpClient client = vpn.getCurrentHttpClient();
                vpn.prepareRequest(request.url().toString(), builder);
                return client.newCall(builder.build());
            }
        };
        OkHttpDataSourceFactory httpFactory = new OkHttpDataSourceFactory(okFactory, vpn.getUserAgent());
        return new DefaultDataSourceFactory(context,
                DefaultBandwidthMeter.getSingletonInstance(context),
                httpFactory
        );
    }
}
