package app.video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds cookies in memory for each host and merges new cookies into the stored ones by name. It is
 * paired with a SessionCookieManager: init seeds the store with the persisted session cookie, and
 * normal saves pass cookies on so that a changed session value gets persisted. The seeding save
 * uses the no-sync path, so the restored cookie is not sent back to the manager.
 */
public class MemoryCookieStore implements CookieStore {

    // cookie库
    private final Map<String, List<okhttp3.Cookie>> cookieMap = new
            ConcurrentHashMap<>();
    // session值保存(data)
    private final SessionCookieManager sessionStore = new
            SessionCookieManager();

    /**
     * Trusted domains are registered first, because updateSession checks against them on later
     * saves.
     */
    public void init() {
        sessionStore.start();
        sessionStore.applySessionCookie(this);
    }

    @Override
    public synchronized void saveCookies(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
        saveCookies(url, cookies, true);
    }

    @Override
    public synchronized List<okhttp3.Cookie> loadCookies(okhttp3.HttpUrl
                                                                         url) {
        List<okhttp3.Cookie> loaded = null;
        if (url != null) {
            loaded = cookieMap.get(url.host());
        }
        // An unknown host gets an empty list that is also stored, so later merges have a list to
        // change; a null URL gets an empty list that is not stored.
        if (loaded == null) {
            loaded = new ArrayList<>();
            if (url != null) {
                cookieMap.put(url.host(), loaded);
            }
        }
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(loaded);
    }

    @Override
    public synchronized boolean clear() {
        cookieMap.clear();
        return true;
    }

    /**
     * Used for injected cookies that must not be reported back to the session manager.
     */
    public void saveCookiesNoSync(okhttp3.HttpUrl url, List<okhttp3.Cookie>
            cookies) {
        saveCookies(url, cookies, false);
    }

    public synchronized void saveCookies(okhttp3.HttpUrl url, List<okhttp3.Cookie>
            cookies, boolean syncDelegate) {
        if (null == url || null == cookies) {
            return;
        }
        List<okhttp3.Cookie> oldCookies = cookieMap.get(url.host());
        // Replaces stored cookies that share a name with a new one, so stored [a=1, b=2] plus new
        // [b=3, c=4] becomes [a=1, b=3, c=4].
        if (null != oldCookies) {
            Set<String> newCookieKeys = new HashSet<>();
            for (okhttp3.Cookie cookie : cookies) {
                if (cookie != null) {
                    newCookieKeys.add(cookie.name());
                }
            }
            for (Iterator<okhttp3.Cookie> iterator = oldCookies.iterator();
                 iterator.hasNext(); ) {
                okhttp3.Cookie cookie = iterator.next();
                if (cookie != null && newCookieKeys.contains(cookie.name())) {
                    iterator.remove();
                }
            }
            oldCookies.addAll(cookies);
        } else {
            // The caller's list object itself is stored, so later merges for this host modify that
            // same list.
            cookieMap.put(url.host(), cookies);
        }
        // Only the synchronizing path informs the session manager.
        if (syncDelegate) {
            sessionStore.updateSession(url, cookies);
        }
    }
}
