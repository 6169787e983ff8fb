package com.dalvavex.video.base.network;

import java.security.MessageDigest;

import okhttp3.HttpUrl;

/**
 * Signs API urls: sign = lower-case md5 of the salt followed by the encoded query as sent, appended
 * as the last parameter "sign" (the parameter BaseRequest strips before a retry).
 */
public class UrlSigner {

	/** The signing salt the code holds (ApiUrls signs the upload url with the same one). */
	private static final String SALT = "SIGN_SALT_PLACEHOLDER";

	/**
	 * @return the url's encoded query with the sign parameter appended
	 */
	public static String sign(HttpUrl url) {
		String query = url.encodedQuery() == null ? "" : url.encodedQuery();
		return (query.isEmpty() ? "" : query + "&") + "sign=" + md5(SALT + query);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
