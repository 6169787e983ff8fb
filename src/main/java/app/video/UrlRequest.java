/*
 * Builds BaseRequest instances, using method 0 when none is given and generating the user data
 * when none is passed, and submits them through NetworkManager with sync false unless
 * dispatch(true) is used.
 */
package app.video;

import com.dalvavex.video.base.network.BaseRequest;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;

public class UrlRequest extends BaseRequest {
    public UrlRequest(String url, ResponseCallback callback) {
        super(0, url, generateId(url, callback), callback);
    }

    private static String generateId(String url, ResponseCallback callback) {
        // Joins the URL and callback hash codes with the current millisecond, so hashes 12 and 34
        // at time 1000 give "12341000"; the same inputs within one millisecond give the same id.
        return url.hashCode() + "" + callback.hashCode() + "" + System.currentTimeMillis();
    }

    public UrlRequest(String url, Object userData, ResponseCallback callback) {
        super(0, url, userData, callback);
    }

    public UrlRequest(int method, String url, ResponseCallback callback) {
        super(method, url, generateId(url, callback), callback);
    }

    public UrlRequest(int method, String url, Object userData, ResponseCallback callback) {
        super(method, url, userData, callback);
    }

    public void submit() {
        dispatch(false);
    }

    public void dispatch(boolean sync) {
        NetworkManager.submit(this, sync);
    }

    public static UrlRequest submitRequest(String url, ResponseCallback callback) {
        UrlRequest request = new UrlRequest(url, callback);
        request.submit();
        return request;
    }
}
