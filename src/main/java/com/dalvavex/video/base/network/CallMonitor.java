/*
 * Observer that RequestCallback tells of each raw failure or response before the request handles
 * it.
 */
package com.dalvavex.video.base.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface CallMonitor {

	public void onCallFailure(BaseRequest request, Call call, IOException e);

	public void onCallResponse(BaseRequest request, Call call, Response response);

}
