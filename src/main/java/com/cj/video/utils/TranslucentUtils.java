/*
 * Switches an Activity's window into and out of translucent mode by calling non-public Activity
 * methods through reflection. convertToTranslucent uses the two-argument variant with the
 * Activity's own ActivityOptions on API 21 and later, and the one-argument variant before that.
 * convertFromTranslucent calls the no-argument inverse. Each method logs at error level and
 * swallows any Throwable, so a failed lookup or call does nothing.
 */
package com.cj.video.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.dalvavex.utils.LogUtils;

import java.lang.reflect.Method;

public class TranslucentUtils {

    private static final String TAG = "ScrollbackUtils";

    private TranslucentUtils() {
    }

    /**
     * 通过反射调用系统方法 convertFromTranslucent()
     */
    public static void convertFromTranslucent(Activity activity) {
        LogUtils.error(TAG, "convertActivityFromTranslucent activity=" + activity);
        try {
            // getDeclaredMethod only finds methods declared on Activity itself, and setAccessible
            // is needed because the method is not public.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * 兼容方法
     */
    public static void convertToTranslucent(Activity activity) {
        LogUtils.error(TAG, "convertActivityToTranslucent activity=" + activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertToTranslucentAfterL(activity);
        } else {
            convertToTranslucentBeforeL(activity);
        }
    }

    public static void convertToTranslucentBeforeL(Activity activity) {
        LogUtils.error(TAG, "convertActivityToTranslucentBeforeL activity=" + activity);
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                // Keeps the last nested class of Activity whose simple name contains
                // TranslucentConversionListener, needed as the parameter type for the method
                // lookup.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            // Wrapping null in an Object array passes one null listener argument; a bare null
            // would be read as an empty argument array and the call would fail on argument count.
            method.invoke(activity, new Object[] { null });
        } catch (Throwable t) {
        }
    }

    private static void convertToTranslucentAfterL(Activity activity) {
        LogUtils.error(TAG, "convertActivityToTranslucentAfterL activity=" + activity);
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            // The Activity's current ActivityOptions are read first so they can be passed as the
            // second argument below.
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Here the varargs hold two values, a null listener and the options, so no array
            // wrapping is needed.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }
}
