/*
 * Parses a check response into a success flag, an int array and two codes, and passes them to the
 * one abstract method, onResult. Both entry points are final, so subclasses only implement
 * onResult.
 */
package app.video;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AntiBlackCallback implements ResponseCallback<JSONObject> {
	@Override
	public final void onResponse(JSONObject response) {
		LogUtils.info("tester", "AntiBlackCallback response is " + response);
		Logger4.log("antiblack", "response data is " + response);
		// Every parsed path reports HTTP code 200. The error code is -4 for a null body, -5 when
		// "data" is missing or empty, and otherwise the server's errno.
		if (response == null) {
			notifyResult(false, null, 200, -4);
			return;
		}
		int errorCode = response.optInt("errno");
		if (errorCode == 0) {
			JSONArray array = response.optJSONArray("data");
			if (array != null && array.length() > 0) {
				int length = array.length();
				int[] ret = new int[length];
				for (int i = 0; i < length; i++) {
					// Elements that are not numbers become -1, so the array keeps the length of
					// "data".
					ret[i] = array.optInt(i, -1);
				}
					
				notifyResult(true, ret, 200, errorCode);
			} else {
				notifyResult(false, null, 200, -5);
			}
		} else {
			notifyResult(false, null, 200, errorCode);
		}
	}

	@Override
	public final void onError(HttpError error) {
		// Transport failures keep the HTTP code from the error and always report -3.
		notifyResult(false, null, error.getErrorCode(), -3);
	}
	
	private void notifyResult(boolean success, int[] data, int httpCode, int errorCode) {
		onResult(success, data, httpCode, errorCode);
	}

	public abstract void onResult(boolean success, int[] data, int httpCode, int errorCode);
}
