/*
 * Wraps an OkHttp call and its response in accessors that tolerate a missing response and then
 * return null or 0. The body string, stream and length all come from one body that can be read
 * only once, so only one of the string or the stream can be consumed. getBodyString returns null
 * on an IOException.
 */
package com.dalvavex.video.base.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class NetworkResponse {
	private final Response response;
	private final Call call;

	NetworkResponse(Call call, Response response) {
		this.response = response;
		this.call = call;
	}

	public Call getCall() {
		return call;
	}

	public String getBodyString() {
		if (response == null) {
			return null;
		}
		try {
			return response.body().string();
		} catch (IOException e) {
			// ignore
		}
		return null;
	}

	public Response getResponse() {
		return response;
	}

	public int getCode() {
		if (response == null) {
			return 0;
		}
		return response.code();
	}

	public InputStream getStream() {
		if (response == null) {
			return null;
		}
		return response.body().byteStream();
	}

	public long getContentLength() {
		if (response == null) {
			return 0;
		}
		return response.body().contentLength();
	}
}
