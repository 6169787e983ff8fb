/*
 * Adds an RSA-encrypted form of a request's DES key to the request's URL as a query parameter
 * before the request is sent. Requests that are null, or that have no DES key or no URL, are left
 * unchanged.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.des.DesCrypto;
import com.dalvavex.video.base.network.BaseRequest;

public class EncryptingInterceptor implements NetworkEventListener {
    private static final String TAG = "EncrypedInterceptor";
    /**
     * 参数名
     */
    private static final String PARAM_NAME = "";

    @Override
    public void onEvent(BaseRequest request) {
        if (null == request) {
            return;
        }
        String des = request.getDesKey();
        // The key itself is logged only when it is empty; a non-empty key is masked as asterisks.
        LogUtils.debug(TAG, "des : " + (TextUtils.isEmpty(des) ? des : "***"));
        if (TextUtils.isEmpty(des)) {
            LogUtils.debug(TAG, "des is null no need encrypt ");
            return;
        }
        String url = request.getUrl();
        LogUtils.debug(TAG, "url : " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String encrypedDesKey = DesCrypto.encryptKeyWithRsa(des);

        StringBuilder urlBuilder = new StringBuilder(url);

        // Uses & when the URL already has a query string and ? to start one otherwise, so a URL
        // ending in ?a=1 gets &name=value appended after it.
        urlBuilder.append(url.contains("?") ? "&" : "?");
        urlBuilder.append(PARAM_NAME);
        urlBuilder.append("=");
        urlBuilder.append(encrypedDesKey);
        LogUtils.debug(TAG, "" + urlBuilder.toString());
        // 重设置url
        request.setUrl(urlBuilder.toString());
    }
}
