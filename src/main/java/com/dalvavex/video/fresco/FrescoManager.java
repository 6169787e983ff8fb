/*
 * Configures and starts Fresco's image pipeline with a heap-sized bitmap memory cache, a tiered
 * disk cache, a memory-trim registry backed by a static list, single-thread pools for pipeline
 * work and an HTTP fetcher on its own two-thread pool. initialize builds all of this through
 * createPipelineConfig, which also stores the fetcher that getHttpFetcher returns. A lock and
 * condition let threads block in awaitLoaded until some caller runs markLoaded. The other static
 * helpers copy a native library out of the APK or the assets into the app's files directory and
 * load it with System.load.
 */
package com.dalvavex.video.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FileProcessLock;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.StorageUtil;
import com.dalvavex.utils.UrlUtil;
import com.dalvavex.utils.thread.PriorityThreadFactory;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FrescoManager {
	private static final String TAG = "FrescoManager";

	private static final String DISK_CACHE_DIR_NAME = "image_cache";
	public static final String PIPELINE_NAME = "imagepipeline";
	public static final int PIPELINE_VERSION = 1;
	private static final String SO_FILE_NAME = "lib" + PIPELINE_NAME + ".so";
	private static final String ARMEABI_LIB_DIR = "library/armeabi/";
	private static final String X86_LIB_DIR = "library/x86/";

	/**
	 * Disk cache limits in bytes, 10, 30 and 50 MiB, applied on very low, low and normal free disk
	 * space.
	 */
	public static final int VERY_LOW_DISK_CACHE_SIZE = 10 * 1024 * 1024;
	public static final int LOW_DISK_CACHE_SIZE = 30 * 1024 * 1024;
	public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	/**
	 * The bitmap memory cache gets a quarter of the maximum heap, so a 256 MiB heap gives 64 MiB.
	 */
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	public static final int MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

	private static final int LARGE_BUFFER_SIZE = 1024 * 1024;
	private static final int SMALL_BUFFER_SIZE = 16 * 1024;

	private static HttpNetworkFetcher sHttpFetcher;

	/**
	 * Filled and emptied by the registry handed to Fresco, and walked by trimMemory.
	 */
	private static final List<MemoryTrimmable> sMemoryTrimmables = new ArrayList<>();

	public static List<MemoryTrimmable> getMemoryTrimmables() {
		return sMemoryTrimmables;
	}

	private static ImagePipelineConfig createPipelineConfig(final Context context) {
		// Before Lollipop the cache also stops at 380 entries. From Lollipop on only the byte size
		// limits it, and the eviction queue shares that byte limit.
		final MemoryCacheParams bitmapCacheParams =
				new MemoryCacheParams(
						MEMORY_CACHE_SIZE,                   // Max total size of elements in the cache
						Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 380 : Integer.MAX_VALUE, // Max entries in the cache
						MEMORY_CACHE_SIZE,                   // Max total size of elements in eviction queue
						Integer.MAX_VALUE,                     // Max length of eviction queue
						Integer.MAX_VALUE);                    // Max cache entry size

		// Returns the same parameters object on every call, so the cache limits set at startup
		// never change afterwards.
		Supplier<MemoryCacheParams> cacheParamsSupplier = new Supplier<MemoryCacheParams>() {
			private MemoryCacheParams params = bitmapCacheParams;

			public MemoryCacheParams get() {
				return this.params;
			}
		};

		// Disk cache files go in an image_cache directory under the image folder of the app's
		// cache root.
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).
				setBaseDirectoryPath(getImageCacheDir()).
				setBaseDirectoryName(DISK_CACHE_DIR_NAME).
				setMaxCacheSize(DISK_CACHE_SIZE).
				setMaxCacheSizeOnLowDiskSpace(LOW_DISK_CACHE_SIZE).
				setMaxCacheSizeOnVeryLowDiskSpace(VERY_LOW_DISK_CACHE_SIZE).
				build();

		MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
			@Override
			public void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
				sMemoryTrimmables.add(memoryTrimmable);
			}

			@Override
			public void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
				sMemoryTrimmables.remove(memoryTrimmable);
			}
		};

		// One background-priority factory backs the fetcher pool and all four executor pools.
		PriorityThreadFactory threadFactory = new PriorityThreadFactory("FrescoManager", Process.THREAD_PRIORITY_BACKGROUND);

		// The fetcher is stored as a side effect of building the config, so getHttpFetcher returns
		// null until initialize has run.
		sHttpFetcher = new HttpNetworkFetcher(threadFactory);

		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, which
		// halves bitmap memory.
		return ImagePipelineConfig.newBuilder(context).
				setBitmapMemoryCacheParamsSupplier(cacheParamsSupplier).
				setExecutorSupplier(new PipelineExecutorSupplier(threadFactory)).
				setMainDiskCacheConfig(diskCacheConfig).
				setMemoryTrimmableRegistry(memoryTrimmableRegistry).
				setBitmapsConfig(Bitmap.Config.RGB_565).
				setNetworkFetcher(sHttpFetcher).
				build();
	}

	public static void initialize(final Context context) {
		Fresco.initialize(context, createPipelineConfig(context));
	}

	/**
	 * sLoaded is read and written under sLock, and sLoadedCondition wakes threads waiting in
	 * awaitLoaded. Nothing here resets sLoaded, so once set it stays set.
	 */
	private static boolean sLoaded = false;
	private static final Lock sLock = new ReentrantLock();
	private static final Condition sLoadedCondition = sLock.newCondition();

	public static void markLoaded() {
		try {
			sLock.lock();
			sLoaded = true;
			// Wakes every thread blocked in awaitLoaded, not only one.
			sLoadedCondition.signalAll();
		} catch (Exception  e) {
			if (LogUtils.isDebug()) {
				e.printStackTrace();
			}
		} finally {
			sLock.unlock();
		}
	}

	/**
	 * 阻塞直到 {@link #markLoaded()} 被调用
	 *
	 * @return 是否成功加载
	 */
	public static boolean awaitLoaded() {
		try {
			sLock.lock();
			// The loop rechecks the flag after each wake-up, so a spurious wake-up does not end
			// the wait early.
			while (!sLoaded) {
				sLoadedCondition.await();
			}
		} catch (InterruptedException e) {
			// On interrupt the interrupt flag is restored and the method returns, so the result
			// can be false if markLoaded has not run yet.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sLock.unlock();
		}
		return sLoaded;
	}

	public static HttpNetworkFetcher getHttpFetcher() {
		return sHttpFetcher;
	}

	/**
	 * The level argument is not used; every registered trimmable gets OnAppBackgrounded.
	 */
	public static void trimMemory(int level) {
		final List<MemoryTrimmable> trimmables = getMemoryTrimmables();
		if (trimmables != null) {
			for (MemoryTrimmable trimmable : trimmables) {
				trimmable.trim(MemoryTrimType.OnAppBackgrounded);
			}
		}
	}

	/**
	 * An already extracted library in the files directory is reused as it is. Only when it is
	 * absent is it extracted from the APK, with path used as a substring filter on entry names.
	 * Throws IOException if the file still does not exist, and any failure is logged and rethrown.
	 */
	private static void loadSoFromApk(String path) throws IOException {
		LogUtils.debug(TAG, "getSoFromApkFile ");
		final File soFile = new File(AppContext.getContext().getFilesDir(), SO_FILE_NAME);
		try {
			if (!soFile.exists()) {
				String apk = AppContext.getContext().getPackageCodePath();
				extractSoFromZip(new File(apk), SO_FILE_NAME,
						AppContext.getContext().getFilesDir().getPath(), path);
			}
			if (soFile.exists()) {
				LogUtils.debug("SoLoadManager","System.load:" + soFile.getPath());
				System.load(soFile.getPath());
			} else {
				LogUtils.debug("SoLoadManager","System.load failed");
				throw new IOException("System.load failed,imagepipeline");
			}
			LogUtils.debug(TAG, "loadso = " + true);
		} catch (Throwable e) {
			LogUtils.error(TAG, "getSoFromApkFile: error:", e);
			throw e;
		}
	}

	/**
	 * Loads a native library copied from assets into the files directory under the name dest, and
	 * returns whether a file was there to load. The copy is rewritten only when the asset's MD5 is
	 * known and the local file is missing or its MD5 differs. With no asset MD5, any existing file
	 * is loaded unchanged.
	 */
	private static boolean extractSoFromAssets(String soName, String dest, String assetDir) {
		File libFile = new File(AppContext.getContext().getFilesDir(), dest);
		String assetMD5 = null;
		String libMD5 = null;
		InputStream in = null;
		BufferedOutputStream outputStream = null;

		assetMD5 = UrlUtil.getAssetMd5(AppContext.getContext().getAssets(), assetDir + soName);
		if (libFile.exists() && libFile.length() > 0) {
			libMD5 = UrlUtil.getFileMd5(libFile);
		}

		if (!TextUtils.isEmpty(assetMD5)) {
			if (!libFile.exists() || !TextUtils.equals(assetMD5, libMD5) || libMD5 == null) {
				// lib not exist or lib not new, create it
				libFile.delete();
				FileProcessLock fileLock = new FileProcessLock(TAG, libFile);
				fileLock.lock(TAG);
				// After the lock call returns, the file is checked again, and the copy is skipped
				// if it exists by then.
				if (!libFile.exists()) {
					try {
						try {
							in = AppContext.getContext().getAssets().open(assetDir + soName);
							outputStream = new BufferedOutputStream(new FileOutputStream(libFile), SMALL_BUFFER_SIZE);

							final byte[] buffer = new byte[SMALL_BUFFER_SIZE];
							int count = -1;
							while ((count = in.read(buffer, 0, SMALL_BUFFER_SIZE)) != -1) {
								outputStream.write(buffer, 0, count);
							}
							outputStream.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								if (in != null) {
									in.close();
								}
								if (outputStream != null) {
									outputStream.close();
								}
							} catch (IOException e) {
								// ignore close failure
							}
						}
					} finally {
						fileLock.unlock(TAG, true);
					}
				}
			}
		}

		boolean loaded = false;
		if (libFile.exists()) {
			LogUtils.debug("SoLoadManager","System.load:" + libFile.getPath());
			System.load(libFile.getPath());
			loaded = true;
		}

		return loaded;
	}

	/**
	 * 从zip格式文件解压出制定后缀文件
	 */
	public static boolean extractSoFromZip(File zipFile, String fileName, String dest, String zipPaht) throws IOException {
		// Writes the first zip entry whose name contains zipPaht, ends with fileName and has no
		// "../" to dest/fileName. For example, zipPaht "lib/x86" with fileName
		// "libimagepipeline.so" matches "lib/x86/libimagepipeline.so". Returns true even when no
		// entry matches. On an exception it returns false, except in debug builds, where the
		// exception is rethrown.
		boolean success = false;
		InputStream is = null;
		FileOutputStream fos = null;
		ZipFile f = null;
		try {
			FileUtil2.makeDirs(dest);
			f = new ZipFile(zipFile);

			for (Enumeration<? extends ZipEntry> enumeration = f.entries(); enumeration.hasMoreElements(); ) {
				ZipEntry zipEntry = enumeration.nextElement();
				String path = zipEntry.getName();
				if (path.contains(zipPaht) && path.endsWith(fileName)
						&& !path.contains("../")) {
					LogUtils.info(TAG, "Path = " + zipEntry.getName());
					is = f.getInputStream(zipEntry);
					boolean createNew = false;
					File f2 = new File(dest + File.separator + fileName);
					if (!f2.exists()) {
						FileUtil2.makeDirs(f2.getParentFile().getParent());
						createNew = f2.createNewFile();
					}
					// Data is written only when createNewFile made a new file, so an existing
					// destination is left untouched.
					if (createNew) {
						byte[] b = new byte[LARGE_BUFFER_SIZE];
						int l;
						fos = new FileOutputStream(f2);
						while ((l = is.read(b)) > 0) {
							fos.write(b, 0, l);
						}
					}
					break;
				}
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (LogUtils.isDebug()) {
				throw e;
			}
		} finally {
			FileUtil2.closeQuietly(is);
			FileUtil2.closeQuietly((Closeable) fos);
			FileUtil2.closeQuietly(f);
		}
		return success;
	}

	/**
	 * Core and maximum size are both count, and the unbounded queue means no extra threads are
	 * ever added. With core timeout enabled, idle threads exit after 8 seconds, so an idle pool
	 * shrinks to zero threads.
	 */
	private static ThreadPoolExecutor createThreadPool(int count, ThreadFactory threadFactory) {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(count, count, 8000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	/**
	 * Needs Fresco to have been initialized, since it asks the pipeline factory for the main file
	 * cache.
	 */
	public static long getDiskCacheSize() {
		return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
	}

	private static File getImageCacheDir() {
		return new File(StorageUtil.getCacheRoot(AppContext.getContext()), "image");
	}

	/**
	 * Downloads images over HttpURLConnection on a two-thread pool. An optional interceptor can
	 * take over a request before the default download runs.
	 */
	public static class HttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {
		public static final int HTTP_TEMPORARY_REDIRECT = 307;
		public static final int HTTP_PERMANENT_REDIRECT = 308;

		/**
		 * At most two redirects are followed per request.
		 */
		private static final int MAX_REDIRECTS = 2;

		private final ExecutorService executor;
		private FetchInterceptor interceptor;

		public HttpNetworkFetcher(ThreadFactory threadFactory) {
			executor = createThreadPool(2, threadFactory);
		}

		@Override
		public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
			return new FetchState(consumer, context);
		}

		@Override
		public void fetch(final FetchState state, final Callback callback) {
			final Future<?> future = executor.submit(new Runnable() {
				@Override
				public void run() {
					// With no interceptor, or one that returns false, the default download runs.
					// When it returns true, this fetcher does nothing more for the request.
					if (interceptor == null ? true : !interceptor.intercept(state, callback)) {
						doFetch(state, callback);
					}
				}
			});

			state.getContext().addCallbacks(new BaseProducerContextCallbacks() {
				@Override
				public void onCancellationRequested() {
					// cancel(false) succeeds only while the task is still queued, so a download
					// that is already running is not interrupted and no cancellation is reported
					// for it.
					if (future.cancel(false)) {
						callback.onCancellation();
					}
				}
			});
		}

		void doFetch(FetchState state, Callback callback) {
			HttpURLConnection conn = null;
			try {
				conn = openConnection3(state.getUri(), MAX_REDIRECTS);
				if (conn != null) {
					// A length of -1 tells the callback the size is unknown. The stream can be
					// used only while onResponse runs, since the finally block disconnects as soon
					// as it returns.
					callback.onResponse(conn.getInputStream(), -1);
				}
			} catch (IOException e) {
				callback.onFailure(e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		public void setInterceptor(FetchInterceptor interceptor) {
			this.interceptor = interceptor;
		}

		/**
		 * Opens the URI with 15-second connect and read timeouts and returns the connection on any
		 * 2xx code; any other non-redirect code throws. A redirect is followed by recursion with
		 * one fewer allowed hop, and only to a URI whose scheme differs from the current one. With
		 * 2 allowed, http to https leaves 1, while a redirect from http to another http URI
		 * throws.
		 */
		private HttpURLConnection openConnection3(Uri uri, int maxRedirects) throws IOException {
			final URL url = new URL(uri.toString());
			final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(15 * 1000);
			urlConnection.setReadTimeout(15 * 1000);

			final int responseCode = urlConnection.getResponseCode();
			if (isSuccessCode(responseCode)) {
				return urlConnection;
			}

			if (!isRedirectCode(responseCode)) {
				urlConnection.disconnect();
				throw new IOException(String.format("Image UID %s returned HTTP code %d", uri.toString(), responseCode));
			}

			final String location = urlConnection.getHeaderField("Location");
			urlConnection.disconnect();

			final Uri nextUri = location == null ? null : Uri.parse(location);
			final String originScheme = uri.getScheme();
			// The too-many-redirects message is chosen only when the count is exactly 0. Every
			// other rejected redirect reports the response code.
			if (maxRedirects <= 0 || nextUri == null || nextUri.getScheme().equals(originScheme)) {
				String message = maxRedirects == 0
						? formatMessage("UID %s follows too many redirects", uri.toString())
						: formatMessage("UID %s returned %d without a valid redirect", uri.toString(), responseCode);
				throw new IOException(message);
			}

			return openConnection3(nextUri, maxRedirects - 1);
		}

		private static String formatMessage(String format, Object... args) {
			return String.format(Locale.getDefault(), format, args);
		}

		private static boolean isSuccessCode(int code) {
			return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE;
		}

		/**
		 * 300, 301, 302, 303, 307 and 308 count as redirects.
		 */
		private static boolean isRedirectCode(int code) {
			switch (code) {
				case HttpURLConnection.HTTP_MULT_CHOICE:
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case HttpURLConnection.HTTP_SEE_OTHER:
				case HTTP_TEMPORARY_REDIRECT:
				case HTTP_PERMANENT_REDIRECT:
					return true;
				default:
					return false;
			}
		}

		public interface FetchInterceptor {
			/**
			 * @return {@code true} 拦截, {@code false} 不拦截
			 */
			boolean intercept(FetchState state, Callback callback);
		}
	}

	/**
	 * Gives Fresco four single-thread pools. Local reads and writes share one pool, so disk cache
	 * reads and writes run one at a time on the same thread.
	 */
	public static class PipelineExecutorSupplier implements ExecutorSupplier {
		private final Executor localStorageExecutor;
		private final Executor decodeExecutor;
		private final Executor backgroundExecutor;
		private final Executor lightweightExecutor;

		public PipelineExecutorSupplier(ThreadFactory threadFactory) {
			localStorageExecutor = createThreadPool(1, threadFactory);
			decodeExecutor = createThreadPool(1, threadFactory);
			backgroundExecutor = createThreadPool(1, threadFactory);
			lightweightExecutor = createThreadPool(1, threadFactory);
		}

		@Override
		public Executor forLocalStorageRead() {
			return localStorageExecutor;
		}

		@Override
		public Executor forLocalStorageWrite() {
			return localStorageExecutor;
		}

		@Override
		public Executor forDecode() {
			return decodeExecutor;
		}

		@Override
		public Executor forBackgroundTasks() {
			return backgroundExecutor;
		}

		@Override
		public Executor forLightweightBackgroundTasks() {
			return lightweightExecutor;
		}
	}

	private static String getLegacySoFileName() {
		return "imagepipeline_1.so";
	}
}
