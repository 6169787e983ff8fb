/*
 * Parses a response body as a JSONObject for the listener and reports null bodies, parse errors
 * and RetryException as HttpError failures. A RetryException from parseResponseBody is first
 * offered to retryWithSignedUrl, and the listener hears a failure only when that returns false.
 */
package app.video;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.BaseRequest;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.exception.RetryException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public class JsonObjectRequest extends BaseRequest<JSONObject> {

    private static final String LOG_TAG = "zp";

    public JsonObjectRequest(String url, Object tag, ResponseCallback listener) {
        this(0, url, tag, listener);
    }

    public JsonObjectRequest(int method, String url, Object tag, ResponseCallback listener) {
        super(method, url, tag, listener);
        // Every instance, whatever its method, adds Connection=close through addFormParam.
        addFormParam("Connection", "close");
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Without a listener, the body is not read.
        if (listener == null) return;

        if (response == null) {
            notifyFailure(call, new HttpError("response==null", -500001));
            return;
        }

        try {
            String bodyStr = parseResponseBody(response);
            LogUtils.debug(LOG_TAG, "bodyStr:" + bodyStr);
            if (null == bodyStr) {
                // The message records the status code, the current time in milliseconds and
                // whether the body object was null. It uses resolveCode fallback -510002 rather
                // than -500002.
                notifyFailure(call, new HttpError("code=" + response.code() + ",time=" + System.currentTimeMillis()
                        + ",bodyNull=" + (response.body() == null), resolveCode(response, -510002)));
                return;
            }
            JSONObject result = new JSONObject(bodyStr);
            notifySuccess(call, result);
        } catch (RetryException e) {
            LogUtils.debug(LOG_TAG, "parseJsonObj retryException, is trying retry request so ignore listener", e);
            // When retryWithSignedUrl returns true, no result is delivered from this response.
            if (!retryWithSignedUrl()) {
                notifyFailure(call, new HttpError(e, resolveCode(response, -500002)));
            }
        } catch (Exception e) {
            // Malformed JSON lands here as a JSONException from the JSONObject constructor.
            LogUtils.debug(LOG_TAG, "parseJsonObj error, request url:" + response.request().url().toString(), e);
            notifyFailure(call, new HttpError(e, resolveCode(response, -500002)));
        }
    }

}
