/*
 * Single-method callback a page implements to be told it has been activated.
 */
package com.cj.video.main.adapter;

public interface PageLifecycleListener {

    void onPageActivated();
}
