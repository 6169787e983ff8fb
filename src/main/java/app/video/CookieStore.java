/*
 * Storage contract for cookies keyed by URL, with saving, loading for a URL, and clearing
 * everything.
 */
package app.video;

import java.util.List;

public interface CookieStore {

    void saveCookies(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies);

    List<okhttp3.Cookie> loadCookies(okhttp3.HttpUrl url);

    boolean clear();
}
