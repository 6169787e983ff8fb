/*
 * Tracks which activities are started and which are resumed, by registering lifecycle callbacks on
 * the Application, so other code can ask whether any activity is started, which activity was
 * resumed most recently, and when the app last went to the background. Call init before relying on
 * these answers. init resets a stored background time in CloudConfig to -1. The callbacks put -1
 * back whenever an activity starts, and store the current time when the last started activity
 * stops. At that moment they also call notifyBackground, which runs every registered
 * BackgroundListener.
 */
package com.dalvavex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.video.CloudConfig;
import com.dalvavex.utils.thread.ThreadUtils2;

public class ActivityHelper {

    /**
     * Callback run by notifyBackground when the last started activity stops, or when
     * notifyBackground is called directly.
     */
    public interface BackgroundListener {
        void onBackground();
    }

    private static final String TAG = "ActivityHelper";
    private static final String RECPUSH_TAG = "recpush";

    /**
     * Holds activities between onActivityResumed and onActivityPaused. Each new one is appended,
     * so the last element is the most recently resumed activity that has not yet paused, and
     * getTopActivity reads it.
     */
    private final static List<Activity> resumedActivities =
            Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Holds activities between onActivityStarted and onActivityStopped. When this list becomes
     * empty, the app is treated as having gone to the background.
     */
    private final static List<Activity> startedActivities =
            Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Set to true when the last started activity stops, and cleared when any activity starts
     * again.
     */
    private static boolean inBackground = false;

    /**
     * Copy-on-write list: notifyBackground iterates over a snapshot, so listeners can be added or
     * removed while a notification is running.
     */
    private static final List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();

    /** 校验APP是否启动 */
    public static boolean hasStartedActivity() {
        LogUtils.info(RECPUSH_TAG, " hasStartActivity memory size:" + resumedActivities.size());
        // True while at least one activity is between onStart and onStop, counted only from the
        // point init's callbacks were registered.
        return startedActivities.size() > 0;
    }

    public static void init(final Application application) {
        String cloud_default_save_file_name = "app_globel_config_file";
        String cloud_default_save_file_key = "app_background_time";
        // Writes the foreground marker -1 so that getBackgroundTime does not return a time left
        // over from an earlier run before any activity starts.
        CloudConfig.putLong(cloud_default_save_file_name, cloud_default_save_file_key, -1L);

        // Callbacks are registered inside the task given to ThreadUtils2.executeInBackground, so activities
        // started before that task runs are not counted.
        ThreadUtils2.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // Activity lifecycle callbacks exist only from API 14. On older versions nothing
                // is registered, and both lists stay empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            LogUtils.debug(TAG, "onActivityCreated: activity：" + activity);
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            LogUtils.debug(TAG, "onActivityStarted: activity：" + activity);

                            startedActivities.add(activity);
                            if (inBackground) {
                                inBackground = false;
                            }
                            String cloud_default_save_file_name = "app_globel_config_file";
                            String cloud_default_save_file_key = "app_background_time";
                            // Marks the app as being in the foreground, which is the -1 value that
                            // getBackgroundTime reports.
                            CloudConfig.putLong(cloud_default_save_file_name, cloud_default_save_file_key, -1L);
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            LogUtils.debug(TAG, "onActivityResumed: activity：" + activity);

                            resumedActivities.add(activity);
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                            LogUtils.debug(TAG, "onActivityPaused: activity：" + activity);

                            // Removes the first entry equal to the paused activity. If it was
                            // never added, the list is left unchanged.
                            resumedActivities.remove(activity);
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            LogUtils.debug(TAG, "onActivityStopped: activity：" + activity);

                            startedActivities.remove(activity);
                            // Android starts a new activity before it stops the old one, so
                            // switching from A to B never empties the list. Only stopping the last
                            // visible activity reaches zero.
                            if (startedActivities.size() == 0) {
                                String cloud_default_save_file_name = "app_globel_config_file";
                                String cloud_default_save_file_key = "app_background_time";
                                CloudConfig.putLong(cloud_default_save_file_name, cloud_default_save_file_key, System.currentTimeMillis());
                                // Listeners run after the timestamp is stored, so they can read it
                                // through getBackgroundTime. An exception thrown by a listener
                                // propagates out of this callback.
                                ActivityHelper.notifyBackground();
                                inBackground = true;
                            }
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            LogUtils.debug(TAG, "onActivitySaveInstanceState: activity：" + activity);
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            LogUtils.debug(TAG, "onActivityDestroyed: activity：" + activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the most recently resumed activity that has not paused yet, or null when no activity
     * is resumed.
     */
    public static Activity getTopActivity() {
        if (resumedActivities == null || resumedActivities.isEmpty()) {
            return null;
        }
        return resumedActivities.get(resumedActivities.size() - 1);
    }

    /**
     *
     * @return app前后台切换过程中记录的时间，-1表示前台，其他值表示到后台的时间
     */
    public static long getBackgroundTime() {
        // A missing key also yields -1, so callers cannot tell "never recorded" apart from "in
        // foreground".
        if (CloudConfig.contains("app_globel_config_file", "app_background_time")) {
            return CloudConfig.getLong("app_globel_config_file", "app_background_time", -1L);
        } else {
            return -1;
        }
    }

    /**
     * Duplicate registrations are kept, and each copy is called once per notification.
     */
    public static void addBackgroundListener(BackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    public static void removeBackgroundListener(BackgroundListener listener) {
        backgroundListeners.remove(listener);
    }

    public static void notifyBackground() {
        // Null entries are skipped. Listeners run in the order they were added, on the thread that
        // calls this method.
        for (BackgroundListener listener : backgroundListeners) {
            if (listener != null) {
                listener.onBackground();
            }
        }
    }
}
