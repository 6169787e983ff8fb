/*
 * Delivers the parsed response body to the listener as a String, or reports an HttpError failure.
 * A RetryException is first handed to retryWithSignedUrl, and a failure is reported only when that
 * returns false.
 */
package app.video;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.BaseRequest;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.exception.RetryException;

import okhttp3.Call;
import okhttp3.Response;

public class StringRequest extends BaseRequest<String> {

    public StringRequest(String url, Object tag, ResponseCallback listener) {
        this(0, url, tag, listener);
    }

    public StringRequest(int method, String url, Object tag, ResponseCallback listener) {
        super(method, url, tag, listener);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Without a listener, nothing is read or reported.
        if (listener == null) return;

        if (response == null) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }
        try {
            final String body = parseResponseBody(response);
            // A null body fails with resolveCode fallback -500002.
            if (body == null) {
                notifyFailure(call,
                        new HttpError("", resolveCode(response, -500002)));
                return;
            }

            notifySuccess(call, body);
        } catch (RetryException e) {
            LogUtils.debug(TAG, "onResponse retryException, is trying retry request so ignore listener", e);
            if (!retryWithSignedUrl()) {
                notifyFailure(call, new HttpError("", resolveCode(response, -500002)));
            }
        }
    }

}
