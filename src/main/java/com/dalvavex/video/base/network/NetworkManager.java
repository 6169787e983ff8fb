package com.dalvavex.video.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.video.base.network.event.EventPaths;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.video.NetworkEventDispatcher;
import app.video.RetryInterceptor;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends BaseRequests through OkHttp. The request's body object is its tag (cancel by tag), its
 * form params are the HTTP headers and its "headers" map the POST form (or its own getRequestBody(),
 * or a multipart body of its files). Requests to the paths registered in EventPaths first go to the
 * network event listeners (EncryptingInterceptor). A retry flag lets the
 * RetryInterceptor try again (the request's retry count, or once).
 */
public class NetworkManager {

	private static final int DEFAULT_RETRY_COUNT = 1;

	/** every client a request went through, for cancelling by tag */
	private static final Set<OkHttpClient> clients = new CopyOnWriteArraySet<>();

	public static void enqueue(BaseRequest request) {
		enqueue(request, false);
	}

	public static void enqueue(BaseRequest request, boolean retry) {
		addRequest(null, request, retry);
	}

	public static void addRequest(BaseRequest request) {
		enqueue(request, false);
	}

	public static void addRequest(BaseRequest request, boolean retry) {
		enqueue(request, retry);
	}

	/** Sends through the given client (e.g. the VPN's), the shared one when null. */
	public static void addRequest(OkHttpClient queue, BaseRequest request) {
		addRequest(queue, request, false);
	}

	public static void send(BaseRequest request, boolean retry) {
		enqueue(request, retry);
	}

	public static void execute(BaseRequest request) {
		enqueue(request, false);
	}

	public static void dispatch(BaseRequest request) {
		enqueue(request, false);
	}

	/** sync: runs on this thread and hands the result to the request before returning */
	public static void submit(BaseRequest request, boolean sync) {
		if (!sync) {
			enqueue(request, false);
			return;
		}
		NetworkResponse response = executeSync(request);
		if (response.getResponse() != null) {
			request.onResponse(response.getCall(), response.getResponse());
		} else {
			request.onFailure(response.getCall(), new HttpError("", -500003));
		}
	}

	/** The response of a blocking call; its response is null when the call failed. */
	public static NetworkResponse executeSync(BaseRequest request) {
		Call call = newCall(null, request, false);
		try {
			return new NetworkResponse(call, call.execute());
		} catch (IOException e) {
			return new NetworkResponse(call, null);
		}
	}

	public static void cancelAll(Object tag) {
		for (OkHttpClient client : clients) {
			for (Call call : client.dispatcher().queuedCalls()) {
				cancelIfTagged(call, tag);
			}
			for (Call call : client.dispatcher().runningCalls()) {
				cancelIfTagged(call, tag);
			}
		}
	}

	public static void cancel(Object tag) {
		cancelAll(tag);
	}

	public static void cancelRequests(Object tag) {
		cancelAll(tag);
	}

	private static void cancelIfTagged(Call call, Object tag) {
		if (tag != null && tag.equals(call.request().tag())) {
			call.cancel();
		}
	}

	private static void addRequest(OkHttpClient client, BaseRequest request, boolean retry) {
		RequestCallback callback = new RequestCallback();
		callback.setRequest(request);
		callback.attachCall(newCall(client, request, retry));
	}

	private static Call newCall(OkHttpClient client, BaseRequest request, boolean retry) {
		String path = Uri.parse(request.getUrl()).getPath();
		if (!TextUtils.isEmpty(path) && EventPaths.isRegistered(path)) {
			NetworkEventDispatcher.getInstance().dispatch(request);
		}
		Request okRequest = buildRequest(request);
		if (retry) {
			RetryInterceptor.getInstance().setRetryCount(okRequest,
					request.getRetryCount() > 0 ? request.getRetryCount() : DEFAULT_RETRY_COUNT);
		}
		if (client == null) {
			client = NetService.getInstance().getClient();
		}
		clients.add(client);
		return client.newCall(okRequest);
	}

	private static Request buildRequest(BaseRequest request) {
		Request.Builder builder = new Request.Builder().url(request.getUrl()).tag(request.getBody())
				.headers(request.buildFormBody());
		RequestBody body = request.getRequestBody();
		Map<String, String> files = request.getFileParams();
		if (body == null && files != null && !files.isEmpty()) {
			body = request.buildMultipartBody();
		}
		if (request.method == BaseRequest.HttpMethod.POST || (request.method == BaseRequest.HttpMethod.NONE
				&& (body != null || !request.getHeaders().isEmpty()))) {
			builder.post(body != null ? body : request.buildHeaders());
		}
		if (request.isIgnoreCache()) {
			builder.cacheControl(CacheControl.FORCE_NETWORK);
		}
		if (!request.shouldCache) {
			builder.cacheControl(new CacheControl.Builder().noStore().build());
		}
		return builder.build();
	}
}
