/*
 * Requests a location once and passes at most one outcome to the caller's listener: the received
 * info, the reported failure reason, -1 for a null result, or -2 if nothing arrives within five
 * seconds. A shared AtomicBoolean lets whichever of the delayed timeout runnable or the inner
 * listener fires first claim delivery, and the inner listener also cancels the pending timeout.
 */
package com.dalvavex.video.location;

import com.dalvavex.utils.thread.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationFetcher {

    private static final int TIMEOUT_MS = 5000;

    public static void fetchLocation(LocationListener listener) {
        // A null listener would have nobody to notify, so no request or timeout is started.
        if (listener == null) {
            return;
        }
        // Whichever path sets this first owns delivery; compareAndSet makes every later caller, on
        // any thread, drop its outcome.
        final AtomicBoolean done = new AtomicBoolean(false);
        // 超时未返回结果时以 -2 通知失败
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LocationListener l = listener;
                if(l != null && done.compareAndSet(false, true)){
                    l.onFailed(-2);
                }
            }
        };
        ThreadUtils.getInstance().postDelayed(runnable, 5000L);
        LocationHelper.requestLocation(new LocationListener() {
            @Override
            public void onReceived(LocationInfo info) {
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                ThreadUtils.getInstance().removeCallbacks(runnable);
                if(info == null){
                    // A null location counts as a failure with reason -1.
                    fail(-1);
                }
                else{
                    LocationListener l = listener;
                    if(l != null){
                        l.onReceived(info);
                    }
                }
            }

            @Override
            public void onFailed(int reason) {
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                ThreadUtils.getInstance().removeCallbacks(runnable);
                fail(reason);
            }

            private void fail(int reason){
                LocationListener l = listener;
                if(l != null){
                    l.onFailed(reason);
                }
            }
        });
    }
}
