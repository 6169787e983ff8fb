/*
 * Reads the whole response body into a byte array and hands it to the listener through
 * notifySuccess, or reports an HttpError through notifyFailure. The constructors only forward to
 * BaseRequest, and the three-argument form passes method 0.
 */
package app.video;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.BaseRequest;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ByteArrayRequest extends BaseRequest<byte[]> {

    public ByteArrayRequest(String url, Object tag, ResponseCallback listener) {
        this(0, url, tag, listener);
    }

    public ByteArrayRequest(int method, String url, Object tag,
            ResponseCallback listener) {
        super(method, url, tag, listener);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Without a listener, the response is not read at all.
        if (listener == null) return;

        if (response == null) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }
        try {
            ResponseBody body = response.body();
            // Any exception while reading, including a missing body, is caught below and reported
            // with resolveCode's fallback -500002. A null response gets the fixed code -500001
            // instead.
            byte[] data = body.bytes();
            if (data == null) {
                notifyFailure(call,
                        new HttpError("", resolveCode(response, -500002)));
                return;
            }

            notifySuccess(call, data);
        } catch (Exception e) {
            LogUtils.debug(TAG, "bytes error, request url:" + response.request().url().toString(), e);
            notifyFailure(call, new HttpError("", resolveCode(response, -500002)));
        }
    }

}
