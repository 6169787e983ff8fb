/*
 * Keeps one FullPlayerView per Context in a process-wide singleton, creating it on the first
 * request and returning that same instance afterwards. getOrCreate builds the view with a fresh
 * NetMonitor. For an Activity context it also registers a lifecycle callback, so the view is
 * destroyed when that activity is. getIfExists only looks a view up, and remove drops the entry
 * and calls onDestroy on the view.
 */
package com.syravel.video.detail.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.WeakHashMap;

import tv.danmaku.ijk.media.support.NetMonitor;

public class FullPlayerCache {

    /**
     * Keys are held weakly, so a context that is referenced nowhere else can leave the map without
     * remove being called.
     */
    private final WeakHashMap<Context, FullPlayerView> viewCache = new WeakHashMap<>();
    private static final FullPlayerCache INSTANCE = new FullPlayerCache();

    private FullPlayerCache() {}

    public static FullPlayerCache getInstance() {
        return INSTANCE;
    }

    public FullPlayerView getOrCreate(Context context) {
        if (viewCache.containsKey(context)) {
            return viewCache.get(context);
        }

        NetMonitor netMonitor = new NetMonitor();
        FullPlayerView view = new FullPlayerView(context, netMonitor, false);
        viewCache.put(context, view);
        // Only Activity contexts get automatic cleanup. Views made for any other context stay
        // until remove is called.
        removeOnDestroy(context);

        return view;
    }

    private void removeOnDestroy(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                // The callback is registered on the whole Application, so it fires for every
                // activity. The identity check limits cleanup to the activity that created the
                // view, and unregistering stops the callback from outliving it.
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    remove(a);
                }
            }
        });
    }

    public FullPlayerView getIfExists(Context context) {
        if (viewCache.containsKey(context)) {
            return viewCache.get(context);
        }

        return null;
    }

    public void remove(Context context) {
        FullPlayerView view = viewCache.remove(context);
        if (view != null) {
            view.onDestroy();
        }
    }

    public void reset() {

    }
}
