/*
 * Holds intent action and extra-key names shared across the app, and routes incoming intents.
 * dispatchIntent starts any intent whose action is not the main action as a new-task activity. If
 * the activity cannot be started, it shows a toast instead. dispatchNewIntent logs each call and
 * inspects only the main action and the web-page action.
 */
package com.cj.video.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.IntentExtrasUtils;
import com.dalvavex.utils.LogUtils;
import com.zensato.ui.ToastUtils;

/**
 * 应用内 Intent 的中转与解析
 */
public class IntentProxy {

    public static final String EXTRA_FROM_LAUNCHER = "from_launcher";

    private static final String TAG = "IntentProxy";

    /** 跳转web页面的intent */
    public static final String ACTION_WEB_PAGE        = "action_web_page";
    /** web的url的key */
    public static final String EXTRA_WEB_PAGE_URL     = "KEY_WEB_PAGE_URL";
    /** 云盘的intent */
    public static final String ACTION_CLOUD_PAGE      = "action_cloud_page";
    /** 列表点击intent */
    public static final String ACTION_LIST_CLICK      = "com.dalvavex.video.transit.MSG_LIST_CLICK";
    /** push点击的Intent */
    public static final String ACTION_PUSH_NOTIFY_CLICK = "com.dalvavex.video.main.PUSH_NOTIFY_CLICK";
    public static final String EXTRA_PUSH_CLICK_INFO    = "push_click_info";                        // push点击信息
    public static final String EXTRA_PUSH_CLICK_RE      = "push_click_re";
    public static final String EXTRA_PUSH_CLICK_FROM    = "push_click_from";                        // push点击的来源
    /** 首页push的Intent */
    public static final String ACTION_PUSH_NOTIFY_CLICK_FROM_HOME = "com.dalvavex.video.main.PUSH_NOTIFY_CLICK_FROM_HOME";
    public static final String EXTRA_OTHER_PUSH_STR   = "KEY_OTHER_PUSH_STR";
    public static final String EXTRA_OTHER_PUSH_WAY   = "KEY_OTHER_PUSH_WAY";
    /** 插屏视频 */
    public static final String EXTRA_INSERT_VIDEO_HOME = "insert_video_home";
    public static final String EXTRA_INSERT_VIDEO_INFO = "insert_video_info";
    public static final String EXTRA_INSERT_VIDEO_INDEX = "insert_video_index";
    public static final String EXTRA_INSERT_PUSH_GOLD  = "insert_push_gold";
    /** 常驻通知栏的Intent */
    public static final String ACTION_PERMANENT_NOTIFY_CLICK = "com.dalvavex.video.main.PERMANENT_NOTIFY_CLICK";

    /**
     * canHandle is only logged here. A null context or intent returns right after the log line.
     */
    public static void dispatchNewIntent(Context context, Intent intent, boolean canHandle) {
        LogUtils.log(TAG, "onNewIntent fromOnNewIntent:" + canHandle);
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_MAIN.equals(action)) {
            dispatchIntent(context, intent);
        } else if (ACTION_WEB_PAGE.equals(action)) {
            // The empty default makes a missing URL extra take the same early return as an empty
            // one.
            String url = IntentExtrasUtils.getStringExtra(intent, EXTRA_WEB_PAGE_URL, "");
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }
    }

    private static void handleIgnoredIntent(final Context context, boolean canHandle, Intent intent) {
    }

    public static void dispatchIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        // Main-action intents are not started again here.
        if (Intent.ACTION_MAIN.equals(action)) {
            return;
        }

        startIntentActivity(context, intent);
    }

    private static boolean startIntentActivity(Context context, Intent intent) {
        // NEW_TASK is required when the context is not an Activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any failure to start, such as no matching activity, shows a toast through the
        // application context and returns false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showResource(AppContext.getContext(), R.string.common_jump_link_empty);
            return false;
        }
    }
}
