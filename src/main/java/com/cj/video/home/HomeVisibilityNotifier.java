/*
 * Process-wide singleton that holds at most one visibility listener. notifyVisibilityChanged calls
 * that listener directly and does nothing when none is set.
 */
package com.cj.video.home;

/**
 * 转发头部可见性变化给已注册的监听者
 */
public class HomeVisibilityNotifier {

    private static final HomeVisibilityNotifier INSTANCE = new HomeVisibilityNotifier();
    private VisibilityListener listener;

    public static HomeVisibilityNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the previous listener; passing null clears it.
     */
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void notifyVisibilityChanged(int visibility) {
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }


}
