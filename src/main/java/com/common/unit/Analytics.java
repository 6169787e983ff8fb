package com.common.unit;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

public class Analytics {
    private static final String TRACK_CATEGORY = "";

    private static final String TRACK_ACTION = "";

    private static final String TRACK_LABEL = "";

    private static final String TRACK_TAG = "";

    /**
     * Initialize analytics
     */
    public static void init(final Context appContext) {
    }

    /**
     * Track a simple event
     * 
     * @param eventName 事件名称
     */
    public static void trackEvent(@NonNull String eventName) {
    }

    /**
     * Track an event with category, action and label
     * 
     * @param category 事件类别
     * @param action 事件动作
     * @param label 事件标签
     */
    public static void trackEventWithLabels(@NonNull String category, @NonNull String action,
            @NonNull String label) {
    }

    /**
     * Track an event with a flag status
     * 
     * @param eventName 事件名称
     * @param flag 标志状态
     */
    public static void trackEventFlagged(@NonNull String eventName, boolean flag) {
    }

    /**
     * Track an event with a flag status and category, action and label
     * 
     * @param category 事件类别
     * @param action 事件动作
     * @param label 事件标签
     * @param flag 标志状态
     */
    public static void trackEventFlagged(@NonNull String category, @NonNull String action,
            @NonNull String label, boolean flag) {
    }

    /**
     * Track an event with additional parameters
     * 
     * @param eventName 事件名称
     * @param map 参数映射
     */
    public static void trackEventParams(@NonNull String eventName, @NonNull Map<String, String> map) {
    }

    /**
     * Track an event with additional parameters and a flag status
     * 
     * @param eventName 事件名称
     * @param map 参数映射
     * @param flag 标志状态
     */
    public static void trackEventParamsFlagged(@NonNull String eventName,
            @NonNull Map<String, String> map, boolean flag) {
    }

    /**
     * Track a screen view
     * 
     * @param screenTitle 屏幕标题
     */
    public static void trackScreen(@NonNull String screenTitle) {
    }

    /**
     * Track a screen view with three labels
     */
    public static void trackScreenWithLabels(@NonNull String appId, @NonNull String placementId,
            @NonNull String networkName) {
    }

    /**
     * Track a screen view with parameters
     * 
     * @param screenName 屏幕名称
     * @param params 参数映射
     */
    public static void trackScreenParams(@NonNull String screenName,
            @NonNull Map<String, String> params) {
    }
}
