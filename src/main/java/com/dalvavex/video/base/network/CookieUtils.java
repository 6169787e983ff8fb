package com.dalvavex.video.base.network;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieUtils {

	/**
	 * A cookie for the given host name (no scheme), e.g. the session cookie of the API host.
	 */
	public static Cookie create(String domain, String name, String value) {
		return new Cookie.Builder().domain(domain).path("/").name(name).value(value).build();
	}

	public static HttpUrl toUrl(String domain) {
		return new HttpUrl.Builder().scheme("http").host(domain).build();
	}
}
