/*
 * Sends encrypted check requests to the query-check endpoint and reports the outcome through an
 * AntiBlackCallback. The four public entry points only choose the type and ct fields. sendRequest
 * builds the JSON body, encrypts it with a fresh random key and encrypts that key with RSA. It
 * then enqueues a request that carries the key as the psw2 query parameter and the ciphertext as
 * the data header. AntiBlackCallback.onResponse then parses the server's reply.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.des.DesCrypto;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.dynamichost.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRequests {
	private static final String GQ_TAG = "gq";
	
	private static final String TYPE_RESULT = "result";
	private static final String TYPE_QUERY = "query";
	
	private static final String CT_YTB_QUERY = "ytbquery";
	private static final String CT_YOUTUBE_SEARCH = "youtubesearch";
	private static final String CT_SUGGESTION = "suggestion";
	private static final String CT_YOUTUBE = "youtube";

	public static void searchQuery(String query, JSONArray data, AntiBlackCallback callback) {
		// Only this entry point sends type "query"; the other three send "result".
		sendRequest(query, data, TYPE_QUERY, CT_YTB_QUERY, callback);
	}
	
	public static void searchYoutube(String nextpage, JSONArray data, AntiBlackCallback callback) {
		sendRequest(nextpage, data, TYPE_RESULT, CT_YOUTUBE_SEARCH, callback);
	}
	
	public static void fetchSuggestions(String query, JSONArray data, AntiBlackCallback callback) {
		sendRequest(query, data, TYPE_RESULT, CT_SUGGESTION, callback);
	}
	
	public static void fetchYoutubeResults(String url, JSONArray data, AntiBlackCallback callback) {
		sendRequest(url, data, TYPE_RESULT, CT_YOUTUBE, callback);
	}
	
	/**
	 * 发送加密的检查请求
	 * @param url 请求中的 url 字段
	 * @param array 请求中的 data 字段
	 * @param type 请求类型 {@value #TYPE_QUERY} 或 {@value #TYPE_RESULT}
	 * @param ct 数据类型 {@value #CT_YTB_QUERY}、{@value #CT_YOUTUBE_SEARCH}、{@value #CT_SUGGESTION}或{@value #CT_YOUTUBE}
	 */
	public static void sendRequest(String url, JSONArray array, String type, String ct, AntiBlackCallback callback) {
			JSONObject jb = new JSONObject();
			try {
				if (!TextUtils.isEmpty(type)) {
					jb.put("type", type);
				}
				if (!TextUtils.isEmpty(ct)) {
					jb.put("ct", ct);
				}
				if (!TextUtils.isEmpty(url)) {
					jb.put("url", url);
				}
				// Empty or null strings and an empty array are left out of the JSON, not sent as
				// empty fields.
				if (array != null && array.length() > 0) {
					jb.put("data", array);
				}
			} catch (Exception e) {
				if (LogUtils.isDebug()) {
					e.printStackTrace();
				}
				// Local failures call onResult directly, with HTTP code 200 and -1 when building
				// the JSON fails or -2 when encryption fails. A null callback is allowed on these
				// paths.
				if (callback != null) {
					callback.onResult(false, null, 200, -1);
				}
				return;
			}

			// A new key is made per call, so no two requests share a body key.
			String encryptKey = DesCrypto.generateRandomKey();
			// 加密数据
			String encrypData;
			try {
				encrypData = DesCrypto.encrypt(encryptKey, jb.toString());
			} catch (Throwable e) {
				if (callback != null) {
					callback.onResult(false, null, 200, -2);
				}
				return;
			}
			String strEncryDesKey = DesCrypto.encryptKeyWithRsa(encryptKey);

			String strUrl = ApiUrls.getQueryCheckUrl();
			strUrl = UrlConfig.setQueryParam(strUrl, "psw2", strEncryDesKey);
			JsonObjectRequest gsonObjectRequest = new JsonObjectRequest(
					1, strUrl, SearchRequests.class, callback);
			gsonObjectRequest.setAsync(false);
			gsonObjectRequest.addHeader("data", encrypData);
			NetworkManager.enqueue(gsonObjectRequest);
	}
}
