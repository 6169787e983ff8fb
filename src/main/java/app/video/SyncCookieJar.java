package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * OkHttp CookieJar that hands storage to a CookieStore and tells registered listeners about
 * cookies received in responses. With a null delegate it stores nothing and sends no cookies with
 * requests. Listeners are notified on NetworkExecutor only after the delegate has saved, so they
 * run against a store that is already updated.
 */
public class SyncCookieJar implements okhttp3.CookieJar {

    private final Set<CookieListener> listeners;
    private CookieStore delegate = null;

    public SyncCookieJar(CookieStore delegate) {
        this.delegate = delegate;
        // Synchronized set, so listeners can be added or removed from any thread; equal listeners
        // are held once.
        listeners = Collections.synchronizedSet(new HashSet<CookieListener>());
    }

    @Override
    public void saveFromResponse(final okhttp3.HttpUrl url, final List<okhttp3.Cookie> cookies) {
        if (this.delegate != null) {
            this.delegate.saveCookies(url, cookies);
        }
        notifyListeners(url, cookies);
    }

    /**
     * Saves the cookies without notifying listeners.
     */
    public void saveToDelegate(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
        if (this.delegate != null) {
            this.delegate.saveCookies(url, cookies);
        }
    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
        if (this.delegate != null) {
            return this.delegate.loadCookies(url);
        }
        // Without a delegate, no cookies are sent.
        return new ArrayList<>();
    }

    public void addListener(CookieListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(CookieListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(final okhttp3.HttpUrl url, final List<okhttp3.Cookie> cookies) {
        com.dalvavex.video.base.network.NetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Iterates over a snapshot, so listeners added or removed during delivery don't
                // affect this pass.
                for (CookieListener listener : new ArrayList<>(listeners)) {
                    if (listener != null) {
                        listener.onCookiesChanged(url, cookies);
                    }
                }
            }
        });
    }
}
