/*
 * Builds and caches a user-agent string: the WebView default agent, or the http.agent system
 * property as a fallback, escaped to printable ASCII and followed by "; " and a suffix that can be
 * set. Setting the suffix clears the cache, so the next getUserAgent call builds the string again.
 */
package com.dalvavex.video.base.network;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.dalvavex.utils.AppContext;

public class UserAgent {
	public static String userAgentSuffix = "yotubrowser";

	private static boolean suffixSet;
	private static String userAgent;

	public static void setUserAgentSuffix(String userAgentSuffix) {
		suffixSet = true;
		UserAgent.userAgentSuffix = userAgentSuffix;
		userAgent = null;
	}

	public static String getUserAgentSuffix() {
		return userAgentSuffix;
	}

	public static String getUserAgent() {
		if (!TextUtils.isEmpty(userAgent)) {
			return userAgent;
		}
		userAgent = buildDefaultUserAgent() + "; " + userAgentSuffix;
		return userAgent;
	}

	private static String buildDefaultUserAgent() {
		String agent = null;
		// WebSettings.getDefaultUserAgent exists only from API 17; if it throws, the code falls
		// back to the system property.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				agent = WebSettings.getDefaultUserAgent(AppContext.getContext());
			} catch (Throwable e) {
				// ignore
			}
		}
		if (TextUtils.isEmpty(agent)) {
			try {
				agent = System.getProperty("http.agent");
			} catch(Exception ex) {
				// ignore
			}
		}
		// 转义非可见 ascii 字符
		return escapeNonAscii(agent);
	}

	public static String escapeNonAscii(String str) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0, length = str.length(); i < length; i++) {
			char c = str.charAt(i);
			if (c > 31 && c < 127) { // ascii 可见字符不转义
				ret.append(c);
			} else {
				// 不是可见ascii码，转成 unicode 16进制形式
				ret.append(String.format("\\u%04x", (int) c));
			}
		}
		return ret.toString();
	}
}
