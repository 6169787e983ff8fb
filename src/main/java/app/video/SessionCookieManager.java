package app.video;

import android.text.TextUtils;

import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.video.base.network.CookieUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a session value, carried in an sdata cookie, across runs. applySessionCookie reads the
 * last saved value from CloudConfig and injects it as a cookie for the primary domain.
 * updateSession watches cookies saved for the primary and secondary domains and stores any new
 * non-empty sdata value in the background. start must run before updateSession, because it fills
 * the domain set that updateSession checks.
 */
public class SessionCookieManager {

    // region sessionCookie
    public static final String COOKIE_STORE_NAME = "http_cookie";
    public static final String SESSION_DATA_NAME = "sdata";
    public static final String SESSION_COOKIE_KEY = "sdata";
    /**
     * Both domains are read from UrlConfig once, when the class initializes.
     */
    public static final String primaryDomain = UrlConfig.getInstance().getHost2();
    public static final String secondaryDomain = UrlConfig.getInstance().getSecondaryOrHost();
    /**
     * Hosts whose cookies may update the session; the set stays empty until start is called.
     */
    private final Set<String> trustedDomains = new HashSet<>();
    /**
     * Last known session value, compared with incoming cookies so that an unchanged value is not
     * written again.
     */
    private String sessionValue;

    public void start() {
        addDomains();
    }

    /**
     * 将“缓存的session data”写入cookie中
     *
     * @param cookieStore cookie内存缓存
     */
    public void applySessionCookie(MemoryCookieStore cookieStore) {
        if (null == cookieStore) return;
        sessionValue = readSession();
        // Nothing is injected when no session has been saved.
        if (TextUtils.isEmpty(sessionValue)) return;
        List<okhttp3.Cookie> sessionCookies = new ArrayList<>();
        sessionCookies.add(CookieUtils.create(primaryDomain, SESSION_COOKIE_KEY, sessionValue));
        cookieStore.saveCookiesNoSync(CookieUtils.toUrl(primaryDomain), sessionCookies);
    }


    /**
     * 更新session数据(sdata)
     */
    public void updateSession(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
        if (null == url || null == cookies) {
            return;
        }
        // Cookies from hosts outside the trusted set are ignored.
        if (!trustedDomains.contains(url.host())) {
            return;
        }
        for (okhttp3.Cookie cookie : cookies) {
            if (null != cookie && TextUtils.equals(cookie.name(), SESSION_DATA_NAME)) {
                String newSession = cookie.value();
                // Takes the first sdata cookie whose value is non-empty and different from the
                // current one; an empty or equal value lets the search go on.
                if (!newSession.isEmpty() && !newSession.equals(sessionValue)) {
                    sessionValue = newSession;
                    persistSession(sessionValue);
                    return;
                }
            }
        }
    }

    private void addDomains() {
        trustedDomains.add(primaryDomain);
        trustedDomains.add(secondaryDomain);
    }

    private void persistSession(final String session) {
        // The write happens off the calling thread, while sessionValue has already been updated,
        // so the field and storage can briefly differ.
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CloudConfig.putString(COOKIE_STORE_NAME,SESSION_DATA_NAME,session);
            }
        });
    }

    private String readSession() {
        // Returns an empty string when nothing has been saved, which applySessionCookie treats as
        // having no session.
        return CloudConfig.getString(COOKIE_STORE_NAME, SESSION_DATA_NAME, "");
    }
    // end region
}
