/*
 * Callback interface through which a page passes on a change in its visible flag.
 */
package com.cj.video.author.fragment;

/**
 * 页面尚可见回调
 */
public interface PageVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
