package com.dalvavex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

/**
 * Activity state checks, resource reads and view setters shared by the UI code.
 */
public class AndroidUtilsCompat {

    /** Describes an object found inside another one, e.g. the runnable an AsyncTask posts. */
    public interface ObjectExtractor {
        Object extract(Object obj);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True for a null, finishing or destroyed activity. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** A null context, or one that belongs to an invalid activity. */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        return activity != null && isActivityInvalid(activity);
    }

    public static void finishActivity(Activity activity) {
        if (!isActivityInvalid(activity)) {
            activity.finish();
        }
    }

    /**
     * Going back from a page: when the context's activity has pages on its back stack the top one
     * is popped and the activity is to be kept (true); otherwise the caller finishes it (false).
     */
    public static boolean shouldKeepActivity(Context context) {
        Activity activity = findActivity(context);
        if (!(activity instanceof FragmentActivity) || isActivityInvalid(activity)) {
            return false;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.getBackStackEntryCount() <= 0) {
            return false;
        }
        manager.popBackStack();
        return true;
    }

    /** True when no task of this app holds an activity. */
    public static boolean isActivitiesEmpty() {
        List<ActivityManager.AppTask> tasks = getAppTasks();
        return tasks == null || tasks.isEmpty();
    }

    public static void finishAllActivities() {
        List<ActivityManager.AppTask> tasks = getAppTasks();
        if (tasks == null) {
            return;
        }
        for (ActivityManager.AppTask task : tasks) {
            try {
                task.finishAndRemoveTask();
            } catch (Exception e) {
                LogUtils.e("AndroidUtilsCompat", "finishAndRemoveTask", e);
            }
        }
    }

    private static List<ActivityManager.AppTask> getAppTasks() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getAppTasks();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Drawable getDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId, null);
    }

    public static int getColor(Resources resources, int resId) {
        return resources.getColor(resId, null);
    }

    public static int getColorCompat(Resources resources, int resId) {
        return getColor(resources, resId);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** Class name and identity of obj, e.g. "com.x.Task@1b6d3586", or "null". */
    public static String describe(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }
}
