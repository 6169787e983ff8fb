/*
 * Callback contract that receives a URL together with the cookies just received for it.
 */
package app.video;

import java.util.List;

public interface CookieListener {

    void onCookiesChanged(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies);
}
