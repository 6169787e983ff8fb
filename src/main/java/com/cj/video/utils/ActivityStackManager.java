/*
 * Tracks each created BaseFragmentActivity in a static list, oldest first, by acting as activity
 * lifecycle callbacks: creation appends, destruction removes, and the static getters read the last
 * or second-to-last entry. On resume it also records the activity in CurrentActivityHolder. For
 * activities that also implement LifecycleFilter, it locks swipe-back on pause and may unlock it
 * on resume.
 */
package com.cj.video.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalvavex.video.base.BaseFragmentActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * BaseFragmentActivity工具类，可提供当前Activity以及上一个Activity
 * 内部包含后台返回时Activity滑动返回的手势锁操作
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityStackManager instance;
    /**
     * Guards lazy creation in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * The constructor creates the static list, which is why the static getters call getInstance
     * before touching activityStack.
     */
    private ActivityStackManager() {
        activityStack = new LinkedList<>();
    }

    public static ActivityStackManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivityStackManager();
            }
            return instance;
        }
    }

    /**
     * Holds only BaseFragmentActivity instances, appended on creation; it becomes null once the
     * last one is destroyed, and pushActivity recreates it.
     */
    private static List<BaseFragmentActivity> activityStack;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseFragmentActivity) {
            //仅针对项目中继承BaseFragmentActivity的Activity执行push操作
            pushActivity((BaseFragmentActivity)activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs for every activity, including ones never pushed onto the stack.
        CurrentActivityHolder.setCurrentActivity(activity);
        if (activity instanceof BaseFragmentActivity && activity instanceof LifecycleFilter) {
            LifecycleFilter lifecycleFilter = (LifecycleFilter) activity;
            if (lifecycleFilter.shouldIgnoreLifecycle()) {
                return;
            }
            BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
            // Unlocking needs a resume count of at least 1; otherwise swipe-back stays as it was.
            if (baseActivity.getResumeCount() >= 1) {
                baseActivity.unlockSwipeBack();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof BaseFragmentActivity && activity instanceof LifecycleFilter) {
            LifecycleFilter lifecycleFilter = (LifecycleFilter) activity;
            if (lifecycleFilter.shouldIgnoreLifecycle()) {
                return;
            }
            BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
            // Pausing always locks swipe-back unless the activity opts out through
            // shouldIgnoreLifecycle.
            baseActivity.lockSwipeBack();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
       if (activityStack != null) {
           // Removal is by equality, so an activity that was never pushed leaves the list
           // unchanged.
           activityStack.remove(activity);
           if (activityStack.size() == 0) {
               activityStack = null;
           }
       }
    }

    /**
     * Appends without a duplicate check, so pushing the same activity twice leaves two entries.
     */
    public void pushActivity(BaseFragmentActivity t) {
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }
        activityStack.add(t);
    }

    /**
     * 获取栈顶 Activity（堆栈中最后一个压入的）
     * @return Activity
     */
    public static BaseFragmentActivity getTopActivity() {
        getInstance();
        if (activityStack == null) {
            return null;
        }
        BaseFragmentActivity baseFragmentActivity = null;
        int size = activityStack.size();
        if (size != 0) {
            baseFragmentActivity = activityStack.get(size - 1);
        }
        return baseFragmentActivity;
    }

    /**
     * 获取当前 Activity（堆栈中最后一个压入的）
     * 注意：不保证Activity非finish
     * @return Activity
     */
    public static Activity getCurrentActivity() {
        // Reads the stack top, not CurrentActivityHolder, so an activity outside
        // BaseFragmentActivity is never returned here.
        return getTopActivity();
    }

    /**
     * 获取上一个 Activity
     * @return Activity上一个
     */
    public static BaseFragmentActivity getPreviousActivity() {
        getInstance();
        if (activityStack == null) {
            return null;
        }
        BaseFragmentActivity baseFragmentActivity = null;
        int size = activityStack.size();
        // Example: a stack [A, B, C] returns B; with fewer than two entries the result is null.
        if (size >= 2) {
            baseFragmentActivity = activityStack.get(size - 2);
        }
        return baseFragmentActivity;
    }

    /**
     * 获取当前的Activity栈
     * @return 栈实例
     */
    public static List<BaseFragmentActivity> getActivityStack() {
        getInstance();
        // Returns the live list itself, so a caller that iterates while activities are being
        // destroyed should copy it first.
        return activityStack == null ? null : activityStack;
    }
}
