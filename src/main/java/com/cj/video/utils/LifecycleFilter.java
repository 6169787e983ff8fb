/*
 * Lets an activity opt out of ActivityStackManager's swipe-back lock and unlock.
 */
package com.cj.video.utils;

public interface LifecycleFilter {
    boolean shouldIgnoreLifecycle();
}
