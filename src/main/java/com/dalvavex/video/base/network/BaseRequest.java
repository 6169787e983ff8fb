/*
 * Abstract base for an HTTP request that holds its URL, method, body, form, file and header maps,
 * and turns OkHttp outcomes into listener callbacks. onResponse does nothing here, so reading the
 * response and calling notifySuccess or notifyFailure is left to overriding code, while onFailure
 * goes straight to notifyFailure. Both notify methods pass the listener call to execute, which
 * picks a thread from the async and directRun flags. A failure with hostRetry set rebuilds the
 * request once against the other known host, and retryWithSignedUrl can rebuild it with a new
 * scheme; each copy goes through dispatch, which clears its retry flag and DES key before
 * enqueueing it. A success moves UrlConfig's current host to the host that answered.
 */
package com.dalvavex.video.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.des.DESException;
import com.dalvavex.utils.des.DesCrypto;
import com.dalvavex.video.base.network.exception.RetryException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.video.JsonObjectRequest;
import app.video.StringRequest;
import app.video.UrlConfig;

/**
 * T is the parsed result type handed to the listener's onSuccess.
 */
public abstract class BaseRequest<T> {
	public static final String TAG = "e";

	public interface HttpMethod {
		/**
		 * NONE is the method the three-argument constructor uses.
		 */
		int NONE = -0x1;

		int GET = 0x0;
		int POST = 0x1;
		int PUT = 0x2;
		int DELETE = 0x3;
		int HEAD = 0x4;
		int PATCH = 0x5;
		int OPTIONS = 0x6;
		int TRACE = 0x7;
	}

	public static final int HTTP_OK = 200;

	/**
	 * May be null; notifySuccess and notifyFailure then return at once, with no callback and no
	 * host retry.
	 */
	public final ResponseCallback<T> listener;
	protected boolean async = true; // 默认异步调用callback回调
	/**
	 * Read only when async is false: true runs callbacks on the caller's thread, false posts them
	 * through TaskExecutor.post.
	 */
	protected boolean directRun = false;
	protected boolean ignoreCache = false; // 忽略缓存
	protected boolean shouldCache = true; // 响应可存入缓存

	protected boolean hostRetry; // 失败后切换主备域名重试

	public int method; // 标注请求的方法: get/post/put/...
	private String url; // 请求的url
	protected Object body; // 请求体

	/**
	 * Non-null only after setDesKeyEnabled(true); while set, parseResponseBody decrypts the body
	 * with it.
	 */
	private String desKey;
	private boolean desApplied;

	protected int retryCount; // 重试次数

	/**
	 * Gate for retryWithSignedUrl; dispatch clears it on every rebuilt copy, so a copy cannot
	 * start another such retry.
	 */
	private boolean retry;

	protected HashMap<String, String> formParams;
	protected HashMap<String, String> fileParams; // key -> 文件路径
	protected HashMap<String, String> headers;

	public BaseRequest(int method, String url, Object body,
			ResponseCallback listener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.body = body;
	}

	public BaseRequest(String url, Object body, ResponseCallback listener) {
		this(HttpMethod.NONE, url, body, listener);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public Object getBody() {
		return this.body;
	}

	public void setRetryCount(int count) {
		this.retryCount = count;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public boolean getRetry() {
		return this.retry;
	}

	public ResponseCallback getListener() {
		return this.listener;
	}

	public void setIgnoreCache(boolean ignoreCache) {
		this.ignoreCache = ignoreCache;
	}

	public boolean isIgnoreCache() {
		return this.ignoreCache;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public void setHostRetry(boolean hostRetry) {
		this.hostRetry = hostRetry;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getDesKey() {
		return desKey;
	}

	/**
	 * Each enable draws a fresh key from DesCrypto.generateRandomKey and replaces any earlier one.
	 */
	public void setDesKeyEnabled(boolean enable) {
		if (enable) {
			this.desKey = DesCrypto.generateRandomKey();
		} else {
			this.desKey = null;
		}
	}

	public boolean isDesApplied() {
		return desApplied;
	}

	public void setDesApplied(boolean desed) {
		this.desApplied = desed;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setDirectRun(boolean direct) {
		this.directRun = direct;
	}

	/**
	 * 读取响应体，设置了 DES key 时先解密
	 */
	protected String parseResponseBody(Response response) throws RetryException {
		if (response == null) {
			LogUtils.debug(TAG, "response is null");
			return null;
		}
		try {
			// OkHttp's body can be read only once and string() closes it, so the body is gone
			// after this call.
			String body = response.body().string();

			LogUtils.debug(TAG, "response body:" + body);
			String key = getDesKey();
			LogUtils.debug(TAG, "des key set:" + !TextUtils.isEmpty(key));

			// An empty body skips decryption and is returned as it is.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(body)) {
				body = DesCrypto.decrypt(key, body);
				LogUtils.debug(TAG, "encrypt response body:" + body);
			}
			return body;
		} catch (DESException de) {
			// A decrypt failure becomes RetryException for the caller to handle; any other error,
			// such as an IOException while reading, ends in a null return.
			LogUtils.error(TAG, "getResponseBodyStr desException error", de);
			// 解析body异常发起重试
			throw new RetryException("retry request");
		} catch (Exception e) {
			LogUtils.error(TAG, "getResponseBodyStr error", e);
		}
		return null;
	}

	/**
	 * 重试
	 */
	protected boolean retryWithSignedUrl() {
		// Does nothing unless setRetry(true) was called; it also returns false for any subclass
		// other than StringRequest or JsonObjectRequest.
		if (getRetry()) {
			String oldUrl = getUrl();
			// 去除 psw、sign 参数后更换 scheme
			String newUrl = UrlConfig.changeScheme(UrlConfig.removeQueryParam(
					UrlConfig.removeQueryParam(oldUrl, "psw"), "sign"), UrlConfig.scheme);
			LogUtils.debug(TAG, "newurl:" + newUrl + ",oldUrl:" + oldUrl);
			// Only the body and listener carry over, and the JSON branch also carries the method
			// and the same headers map; the copy keeps hostRetry on, so a failure can still switch
			// host.
			if (this instanceof StringRequest) {
				final StringRequest stringRequest = new StringRequest(newUrl,
						getBody(), getListener());
				stringRequest.hostRetry = true;
				dispatch(stringRequest);
			} else if (this instanceof JsonObjectRequest) {
				final JsonObjectRequest jsonRequest = new JsonObjectRequest(method,
						newUrl, getBody(), getListener());
				jsonRequest.setHeaders(getHeaders());
				jsonRequest.hostRetry = true;
				dispatch(jsonRequest);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	protected boolean retryOnOtherHost() {
		String oldUrl = getUrl();
		String oldHost = Uri.parse(oldUrl).getHost();
		// Example: with host A from getHost2 and host B from getSecondaryOrHost, a URL on A moves
		// to B and one on B moves to A; any other host returns false and nothing is sent.
		if (!(UrlConfig.getInstance().getHost2().equals(oldHost) || UrlConfig
				.getInstance().getSecondaryOrHost().equals(oldHost))) {
			// 只有主备域名才切换重试
			return false;
		}

		String newHost = UrlConfig.getInstance().getSecondaryOrHost();

		if (UrlConfig.getInstance().getSecondaryOrHost().equals(oldHost)) {
			newHost = UrlConfig.getInstance().getHost2();
		}
		String newUrl = UrlConfig.replaceHost(UrlConfig.removeQueryParam(
				UrlConfig.removeQueryParam(oldUrl, "sign"), "psw"), newHost);
		LogUtils.debug(TAG, "invokeOnFailureRetry newUrl:" + newUrl + ", oldUrl:" + oldUrl);
		if (this instanceof StringRequest) {
			final StringRequest stringRequest = new StringRequest(newUrl,
					getBody(), getListener());
			// hostRetry off on the copy limits switching to one hop, and X-REQ-TRY 2/2 is added to
			// its form params.
			stringRequest.hostRetry = false;
			stringRequest.addFormParam("X-REQ-TRY", "2/2"); // 增加：正在重试标志
			dispatch(stringRequest);
		} else if (this instanceof JsonObjectRequest) {
			final JsonObjectRequest jsonRequest = new JsonObjectRequest(method,
					newUrl, getBody(), getListener());
			jsonRequest.setHeaders(getHeaders());
			jsonRequest.hostRetry = false;
			jsonRequest.addFormParam("X-REQ-TRY", "2/2"); // 增加：正在重试标志
			dispatch(jsonRequest);
		} else {
			return false;
		}
		return true;
	}

	private void dispatch(BaseRequest request) {
		if (request != null) {
			// Clearing retry stops retryWithSignedUrl from repeating on the copy, and clearing the
			// DES key makes parseResponseBody read its response as plain text.
			request.setRetry(false);
			request.setDesKeyEnabled(false);
			NetworkManager.enqueue(request);
		}
	}

	public void onResponse(final Call call, Response response) {
		// do nothing
	}

	/**
	 * 重试、失败回调
	 */
	public void onFailure(final Call call, final HttpError error) {
		notifyFailure(call, error);
	}

	protected void notifyFailure(final Call call, final HttpError error) {
		if (listener == null) {
			return;
		}

		boolean isRetryOnOtherHost = false;
		// The flag is cleared before the attempt, so a second failure on this object goes to the
		// listener instead of switching again.
		if (hostRetry) {
			hostRetry = false;
			isRetryOnOtherHost = retryOnOtherHost();
		}

		// If a host-switched copy was enqueued, the listener hears nothing now; the copy shares
		// the listener and reports its own result.
		if (!isRetryOnOtherHost) {
			execute(new Runnable() {
				@Override
				public void run() {
					// With a null call the failure is still reported; a cancelled call stays
					// silent.
					if (call == null || !call.isCanceled()) {
						listener.onFailure(error);
					}
				}
			});
		}
	}

	/**
	 * 成功回调
	 * 
	 * @param call
	 * @param body
	 *            解析后的数据
	 */
	protected void notifySuccess(final Call call, final T body) {
		if (listener == null) {
			return;
		}
		// Runs on the calling thread before the callback is scheduled, so the host is updated even
		// if the call turns out to be cancelled.
		updateHost(getUrl());
		execute(new Runnable() {
			@Override
			public void run() {
				if (!call.isCanceled()) {
					listener.onSuccess(body);
				}
			}

		});
	}

	private static void updateHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String currentRequestHost = Uri.parse(url).getHost();
		String currentNetHost = UrlConfig.getInstance().getCurrentHost();
		// Returns early when the URL has no host or its host is already current.
		if (TextUtils.isEmpty(currentRequestHost)
				|| currentRequestHost.equals(currentNetHost)) {
			return;
		}

		// Only the two known hosts can become current; any other host leaves UrlConfig unchanged.
		if (UrlConfig.getInstance().getHost2().equals(currentRequestHost)
				|| UrlConfig.getInstance().getSecondaryOrHost()
						.equals(currentRequestHost)) {
			UrlConfig.getInstance().setCurrentHost(currentRequestHost);
		}

	}

	/**
	 * 自定义请求体（如 JSON），为 null 时发送表单
	 */
	public RequestBody getRequestBody() {
		return null;
	}

	/**
	 * Encodes the header map as a form-urlencoded FormBody; empty keys are skipped and null values
	 * are sent as empty strings.
	 */
	public RequestBody buildHeaders() {
		FormBody.Builder headerBuilder = new FormBody.Builder();
		HashMap<String, String> kvs = getHeaders();
		if (kvs != null && kvs.size() > 0) {
			for (Map.Entry<String, String> entry : kvs.entrySet()) {
				String key = entry.getKey();
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				String value = entry.getValue();
				if (value == null) {
					value = "";
				}
				headerBuilder.add(key, value);
			}
		}
		return headerBuilder.build();
	}

	// 上传文件调用
	public RequestBody buildMultipartBody() {
		// File parts go in first, then each header entry as a text field; if no part results,
		// OkHttp's build() throws IllegalStateException.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		HashMap<String, String> files = getFileParams();
		if (files != null && files.size() > 0) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				String key = entry.getKey();
				if (TextUtils.isEmpty(key)) {
					continue;
				}

				String filePath = entry.getValue();
				if (TextUtils.isEmpty(filePath)) {
					continue;
				}
				File file = new File(filePath);
				// Missing paths and directories are skipped without error.
				if (file.exists() && !file.isDirectory()) {
					builder.addFormDataPart(key, file.getName(),
							RequestBody.create(null, file));
				}
			}
		}

		HashMap<String, String> headers = getHeaders();
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				String value = entry.getValue();
				if (value == null) {
					value = "";
				}
				builder.addFormDataPart(key, value);
			}
		}

		return builder.build();
	}

	/**
	 * Turns form params into an OkHttp Headers set, one header per entry, with empty keys skipped.
	 */
	public Headers buildFormBody () {
		Headers.Builder formBuilder = new Headers.Builder();
		HashMap<String, String> kvs = getFormParams();
		if (kvs != null && kvs.size() > 0) {
			for (Map.Entry<String, String> entry : kvs.entrySet()) {
				String key = entry.getKey();
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				String value = "";
				try {
					value = entry.getValue();
				} catch (Exception e) {
					// ignore
				}
				if (value == null) {
					value = "";
				}
				// 值中不可见的 ascii 以外的字符（如 emoji）转成 unicode 形式
				formBuilder.add(key, UserAgent.escapeNonAscii(value));
			}
		}
		return formBuilder.build();
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void addHeader(String key, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put(key, value);
	}

	/**
	 * Creates the map on first use and returns the live map, so edits to it change this request;
	 * getFileParams and getFormParams can return null instead.
	 */
	public HashMap<String, String> getHeaders() {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		return headers;
	}

	public void addFileParam(String key, String filePath) {
		if (fileParams == null) {
			fileParams = new HashMap<String, String>();
		}
		fileParams.put(key, filePath);
	}

	public HashMap<String, String> getFileParams() {
		return fileParams;
	}

	public void setFormParams(HashMap<String, String> params) {
		formParams = params;
	}

	public HashMap<String, String> getFormParams() {
		return formParams;
	}

	public void addFormParam (String key, String value) {
		if (formParams == null) {
			formParams = new HashMap<String, String>();
		}
		formParams.put(key, value);
	}

	public void removeFormParam (String key) {
		if (formParams == null) {
			return;
		}
		formParams.remove(key);
	}

	/**
	 * Example: async true submits to TaskExecutor whatever directRun is; async false with
	 * directRun true runs inline; both false posts.
	 */
	protected void execute(Runnable task) {
		if (async) {
			TaskExecutor.submit(task);
		} else if (directRun) {
			task.run();
		} else {
			TaskExecutor.post(task);
		}
	}

	protected int resolveCode(Response response, int defCode) {
		if (response == null) {
			// -500001 is the code returned when there is no response.
			return -500001;
		}
		int retCode = defCode;
		// Any non-200 status replaces defCode: a 404 yields 404, while a 200 yields defCode
		// unchanged.
		if (response.code() != HTTP_OK) {
			retCode = response.code();
		}
		return retCode;
	}
}
