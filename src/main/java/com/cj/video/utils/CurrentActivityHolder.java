/*
 * Holds the most recently set Activity through a WeakReference, so the holder does not keep it
 * from being garbage-collected; ActivityStackManager sets it on each resume.
 */
package com.cj.video.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
    private static WeakReference<Activity> currentActivityRef;
    private static final WeakReference<Activity> lastActivityRef = null;

    public static void setCurrentActivity(Activity activity) {
        // Passing null clears the reference, after which getCurrentActivity returns null and
        // isCurrentActivityAlive returns false.
        if (activity != null) {
            currentActivityRef = new WeakReference<>(activity);
        } else {
            currentActivityRef = null;
        }
    }

    public static Activity getCurrentActivity() {
        if (currentActivityRef == null) {
            return null;
        }
        return currentActivityRef.get();
    }

    public static boolean isCurrentActivityAlive() {
        if (currentActivityRef == null) {
            return false;
        }
        Activity activity = currentActivityRef.get();
        // Alive means the Activity has not been collected and is not finishing.
        return activity != null && !activity.isFinishing();
    }
    public static boolean isLastActivityAlive() {
        if (lastActivityRef == null) {
            return false;
        }
        Activity activity = lastActivityRef.get();
        return activity != null && !activity.isFinishing();
    }
}
