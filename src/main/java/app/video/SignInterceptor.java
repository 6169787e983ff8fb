/*
 * OkHttp interceptor that signs each request URL by replacing its query with the output of
 * UrlSigner.sign. URLs containing any substring from the excluded list are passed on unsigned. The
 * singleton's exclusion list is set through setExcludedUrls and read on every intercept.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.UrlSigner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public class SignInterceptor implements Interceptor {

    private static final String TAG = "SignInterceptor";

    private static final SignInterceptor instance = new SignInterceptor();

    /**
     * Entries are matched as substrings of the full URL, so an entry matches any URL that contains
     * it.
     */
    private final List<String> excludedUrls = new ArrayList<>(1);

    private SignInterceptor() {
    }

    public static SignInterceptor getInstance() {
        return instance;
    }

    public void setExcludedUrls(List<String> urls) {
        // A null or empty list is ignored, so this cannot clear existing exclusions.
        if (urls == null || urls.size() <= 0) {
            return;
        }
        excludedUrls.clear();
        excludedUrls.addAll(urls);
    }

    private boolean isExcluded(String  url) {
        for (String each : excludedUrls) {
            if (url.contains(each)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String url = httpUrl.url().toString();
        // Excluded URLs go on unchanged.
        if (TextUtils.isEmpty(url) || isExcluded(url)) {
            LogUtils.debug(TAG, "in black url : " + url);
            return chain.proceed(request);
        }
        String sign = UrlSigner.sign(httpUrl);
        // The sign result becomes the whole encoded query, so it has to carry every original
        // parameter or those parameters are dropped.
        HttpUrl newUrl = httpUrl.newBuilder().encodedQuery(sign).build();
        Request.Builder builder = request.newBuilder().url(newUrl);
        LogUtils.debug(TAG, "newUrl : " + newUrl);
        return chain.proceed(builder.build());
    }

}
