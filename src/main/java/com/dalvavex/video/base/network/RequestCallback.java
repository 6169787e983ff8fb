/*
 * Links an OkHttp Call to a BaseRequest: attachCall enqueues the call with this object as its
 * callback, and each outcome goes first to an optional CallMonitor, then to the request.
 */
package com.dalvavex.video.base.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RequestCallback implements Callback {

	protected Call call;
	protected BaseRequest request;
	protected CallMonitor monitor = null;

	public boolean attachCall(Call call) {
		if (call == null)
			return false;

		// Only the first non-null call is taken and enqueued; later calls return false, so one
		// callback never serves two calls.
		if (this.call == null) {
			this.call = call;
			this.call.enqueue(this);
			return true;
		}
		return false;
	}

	public void setRequest(BaseRequest request) {
		this.request = request;
	}

	public void setMonitor(CallMonitor monitor) {
		this.monitor = monitor;
	}

	public BaseRequest getRequest() {
		return this.request;
	}

	@Override
	public void onFailure(Call currentCall, IOException e) {
		if (monitor != null) {
			monitor.onCallFailure(request, currentCall, e);
		}

		boolean isInternalCancel = currentCall != null && currentCall.isCanceled();
		if (request != null) {
			// A cancelled call is reported as -500008 and any other IO failure as -500003, both
			// wrapped in an HttpError with the exception.
			int custonError = isInternalCancel ? -500008
					: -500003;
			request.onFailure(currentCall, new HttpError(e, custonError));
		}
	}

	@Override
	public void onResponse(Call currentCall, Response response) {
		if (monitor != null) {
			monitor.onCallResponse(request, currentCall, response);
		}

		if (currentCall != null && request != null) {
			if (!call.isCanceled()) { // 非手动取消的访问才走后续逻辑
				request.onResponse(currentCall, response);
				return;
			}
		}
		// When the response is not handed to the request, it is closed here so its connection is
		// released.
		if (response != null) {
			response.close();
		}

	}

}
