package com.dalvavex.video.base.network;

import android.content.Context;

import com.dalvavex.utils.AppContext;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.video.MemoryCookieStore;
import app.video.RetryInterceptor;
import app.video.SignInterceptor;
import app.video.SyncCookieJar;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Owner of the app's shared OkHttp client: cookies (session cookie kept in prefs), per-request
 * retries, url signing and the shared setup. Built on first use, after the hosts are set.
 */
public class NetService {

	private static final NetService instance = new NetService();

	private volatile OkHttpClient client;

	public static NetService getInstance() {
		return instance;
	}

	public static void enqueue(BaseRequest request) {
		NetworkManager.enqueue(request);
	}

	public OkHttpClient getClient() {
		if (client == null) {
			synchronized (this) {
				if (client == null) {
					client = createClient();
				}
			}
		}
		return client;
	}

	private static OkHttpClient createClient() {
		MemoryCookieStore cookieStore = new MemoryCookieStore();
		cookieStore.init();
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.cookieJar(new SyncCookieJar(cookieStore))
				// retry counts are keyed by the request as built, so retries come before signing
				.addInterceptor(RetryInterceptor.getInstance())
				.addInterceptor(SignInterceptor.getInstance())
				.addInterceptor(NetworkSetup.get());
		Context context = AppContext.getContext();
		if (context != null) {
			builder.cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024));
		}
		return builder.build();
	}
}
