package com.dalvavex.video.base.network;

import okhttp3.Interceptor;

/**
 * The setup every client of the app shares: requests carry the app's User-Agent.
 */
public class NetworkSetup {

	private static final Interceptor userAgent = chain -> chain.proceed(chain.request().newBuilder()
			.header("User-Agent", UserAgent.getUserAgent()).build());

	public static Interceptor get() {
		return userAgent;
	}
}
