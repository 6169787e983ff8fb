package com.cj.video.home;

/**
 * 头部可见性变化监听
 */
public interface VisibilityListener {
    /**
     * 状态改变回调
     */
    void onVisibilityChanged(int visibility);
}
