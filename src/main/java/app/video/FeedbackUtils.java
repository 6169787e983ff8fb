/*
 * Sends a feedback string to a record URL in encrypted form. A fresh key from
 * DesCrypto.generateRandomKey encrypts the text, which goes in the secret header, and that key,
 * wrapped by encryptKeyWithRsa, travels as the psw2 query parameter. Every public entry funnels
 * into submitFeedback, which picks one of three routes: fire-and-forget on a background executor
 * when the call is asynchronous with no callback, enqueueing through NetworkManager when a
 * callback is given, or NetworkManager.executeSync when synchronous. Callbacks hear true only when
 * the reply is JSON whose errno is 0.
 */
package app.video;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.des.DesCrypto;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.NetworkResponse;
import com.dalvavex.video.base.network.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackUtils {

    private static final String TAG = "UploadFeedbackUtils";

    public static final int FEEDBACK_CODE_1 = 1;
    public static final int FEEDBACK_CODE_2 = 2;
    public static final int FEEDBACK_CODE_3 = 3;
    public static final int FEEDBACK_CODE_5 = 5;
    public static final int FEEDBACK_CODE_9 = 9;
    public static final int FEEDBACK_CODE_12 = 12;
    public static final int FEEDBACK_CODE_16 = 16;
    public static final int FEEDBACK_CODE_19 = 19;
    public static final int FEEDBACK_CODE_23 = 23;
    public static final int FEEDBACK_CODE_25 = 25;
    public static final int FEEDBACK_CODE_43 = 43;
    public static final int FEEDBACK_CODE_30 = 30;
    public static final int FEEDBACK_CODE_40 = 40;
    public static final int FEEDBACK_CODE_41 = 41;

    public static boolean uploadFeedback(String info, FeedbackCallback callback) {
        // Asynchronous; with a null callback this takes the background fire-and-forget route.
        return uploadFeedbackWithBase(info, UrlConfig.getRecordUrl(), callback);
    }

    public static boolean uploadFeedbackSync(String info, FeedbackCallback callback) {
        // Synchronous even with a null callback, so it blocks the calling thread until executeSync
        // returns.
        return submitFeedback(true, info, UrlConfig.getRecordUrl(), callback);
    }

    public static boolean uploadFeedbackWithMap(String info, Map<String, String> paramsMap,
                                                FeedbackCallback callback) {
        String url = UrlConfig.getRecordUrl();
        if (paramsMap != null) {
            // Each map entry is set as a query parameter on the record URL, in the map's iteration
            // order. A null map sends the plain URL.
            for (String key : paramsMap.keySet()) {
                url = UrlConfig.setQueryParam(url, key, paramsMap.get(key));
            }
        }
        return uploadFeedbackWithBase(info, url, callback);
    }

    public static void uploadFeedbackInBackground(final String info, final String url) {
        LogUtils.debug(TAG, "uploadFeedbackBackground: info:" + info);
        // The whole encrypt-and-send sequence runs on the shared background executor, so the
        // caller returns before the key is even made.
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String aesKey = DesCrypto.generateRandomKey();
                String aesEncryptInfo = "";
                // If encryption throws, the error is swallowed and the secret header is sent with
                // the initial value.
                try {
                    aesEncryptInfo = DesCrypto.encrypt(aesKey, info);
                } catch (Throwable th) {
                }

                String aesKeyEncrypt = DesCrypto.encryptKeyWithRsa(aesKey);

                String urlWithParam = UrlConfig.setQueryParam(url, "psw2", aesKeyEncrypt);
                // The request carries no listener, so its result is never reported to anyone.
                JsonObjectRequest request = new JsonObjectRequest(1, urlWithParam,
                        FeedbackUtils.class.getSimpleName(), null);
                request.addHeader("secret", aesEncryptInfo);
                request.setAsync(false);
                NetworkManager.enqueue(request);
            }
        });
    }

    public static boolean uploadFeedbackWithBase(String info, String url, FeedbackCallback callback) {
        return submitFeedback(false, info, url, callback);
    }

    public static boolean submitFeedback(boolean syn, String info, String url,
                                         final FeedbackCallback callback) {
        // Returns false only for null info. A true result means the request was dispatched, not
        // that the server accepted it.
        if (info == null) {
            return false;
        }

        // Asynchronous calls without a callback are handed off entirely and return true at once.
        if (!syn && callback == null) {
            uploadFeedbackInBackground(info, url);
            return true;
        }

        String aesKey = DesCrypto.generateRandomKey();
        String aesEncryptInfo = "";
        try {
            aesEncryptInfo = DesCrypto.encrypt(aesKey, info);
        } catch (Throwable th) {
        }

        // The key from generateRandomKey leaves this method only in the form returned by
        // encryptKeyWithRsa.
        String aesKeyEncrypt = DesCrypto.encryptKeyWithRsa(aesKey);

        String urlWithParam = UrlConfig.setQueryParam(url, "psw2", aesKeyEncrypt);

        JsonObjectRequest request = new JsonObjectRequest(1, urlWithParam,
                FeedbackUtils.class.getSimpleName(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (callback != null) {
                    // An HTTP success still counts as a failure unless errno is 0.
                    callback.onResult(isResponseOk(object));
                }
            }

            @Override
            public void onFailure(HttpError e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        request.addHeader("secret", aesEncryptInfo);
        if (syn) {
            // The synchronous path passes the raw response to request.onResponse by hand, so the
            // same callback runs. If executeSync returns null, the callback is never called.
            NetworkResponse response = NetworkManager.executeSync(request);
            if (response != null) {
                request.onResponse(response.getCall(), response.getResponse());
            }
        } else {
            NetworkManager.enqueue(request);
        }
        return true;
    }

    protected static boolean isResponseOk(JSONObject object) {
        if (object == null) {
            return false;
        }

        // A missing or non-integer errno leaves -1 in place, so {} yields false while {"errno":0}
        // yields true.
        int errno = -1;
        try {
            errno = object.getInt("errno");
        } catch (JSONException ignore) {
        }
        return errno == 0;
    }

    public interface FeedbackCallback {
        void onResult(boolean isSuccess);
    }
}
