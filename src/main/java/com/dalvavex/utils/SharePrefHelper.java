/*
 * Stores app settings in one named file, SHARE_PREF_FILE, through SpUtil. It does this with static
 * typed getters and setters that pass the application context from AppContext. The public
 * constants are the key strings callers pass in. Constants ending in an underscore are prefixes
 * that callers complete with their own suffix. Every typed method goes through the private
 * putValue or getValue wrappers. Each getter casts SpUtil's Object result back to the type of the
 * default it was given.
 */
package com.dalvavex.utils;

import android.content.Context;

public class SharePrefHelper {
    /**
     * Values are stored under these exact strings, not the constant names. Changing a string's
     * text leaves data saved under the old text unread, while renaming the constant alone changes
     * nothing stored.
     */
    public static final String COPY_ASSETS_TO_SDCARD = "copy_assets_to_sdcard";
    public static final String WIFI_DISCONNECT_TIP_SHOWED = "wifi_disconnect_tip_showed";
    /**
     * Every method in this class passes this one file name to SpUtil. Callers cannot choose
     * another file.
     */
    private static final String SHARE_PREF_FILE = "hotrizon_sharepref";

    public static final String VIDEO_TAB_PAGE_NO = "key_video_tab_page_no";
    public static final String FIRST_OPEN_APP = "key_first_open_app";
    public static final String FIRST_OPEN_APP_HOME = "key_first_open_app_home";
    public static final String ALLOW_NOTIFICATION_SHOWED = "allow_notification_showed";
    public static final String HAS_LOCATION_PERMISSION_ON_MAIN = "has_location_permission_on_main";
    public static final String HAS_UPLOAD_PK_SUCCESS = "has_upload_pk_success";
    public static final String INVITE_DIALOG_SHOWED = "invite_dialog_showed";
    public static final String INVITE_DIALOG_SHOWED_TIME = "invite_dialog_showed_time";
    public static final String INVITE_DIALOG_SHOWED_TIMES = "invite_dialog_showed_times";
    public static final String TASK_COMMON_FINISHED = "task_common_finished";
    public static final String TASK_BULLETSCREEN_FINISHED = "task_bulletscreen_finished";
    public static final String TASK_SHARE_FINISHED = "task_share_finished";
    public static final String TASK_COMMON_REQUEST_DATE = "task_common_request_date";
    public static final String TASK_BULLETSCREEN_REQUEST_DATE = "task_bulletscreen_request_date";
    public static final String TASK_SHARE_REQUEST_DATE = "task_share_request_date";
    public static final String INVITE_DIALOG_DATA = "invite_dialog_data";
    public static final String STORAGE_PERMISSION_TIME = "storage_permission_time";
    public static final String HOME_LIST_FIRST_TIME = "home_list_first_time";
    public static final String PHONE_STATE_PERMISSION_TIME = "phone_state_permission_time";
    public static final String FOCUS_FIRST_ADD = "focus_first_add";
    public static final String USER_SETTING_STAT_TIME = "user_setting_stat_time";
    public static final String OPEN_COUNT = "open_count";
    public static final String INVITATION_RED_DOT_SHOW = "invitation_red_dot_show";

    /**
     * The stored text of this key is upper case, unlike most keys here. Lookups match the exact
     * string, so case matters.
     */
    public static final String PULL_PUSH_SHOW_COUNT = "KEY_PULL_PUSH_SHOW_COUNT";

    public static final String LIST_VIDEO_PLAY_SEEK = "key_list_video_play_seek";
    public static final String VIDEO_DETAIL_PORTRAIT_GESTURE_GUIDE = "key_video_detail_portrait_player_gesture_guide";

    /**
     * These are prefixes, not full keys. For example, LAST_REFRESH_TAB_PREFIX + "3" stores under
     * "last_refresh_tab_3", so each suffix gets its own value.
     */
    public static final String LAST_REFRESH_TAB_PREFIX = "last_refresh_tab_";
    public static final String TAB_CORNER_MARK_PREFIX = "tab_corner_mark_";


    public static final String VIDEO_REFRESH = "video_refresh";

    /**
     * 屏幕预览权限SP
     */
    public static final String HAS_SHOW_PREVIEW_PERMISSION = "has_show_preview_permission";
    /**
     * 是否播放新人动画引导视频SP
     */
    public static final String HAS_PLAY_SPLASH_GUIDE_VIDEO = "has_play_splash_guide_video";
    /**
     * 是否显示稍候再看功能通知
     */
    public static final String SHOW_WATCH_LATER_NOTIFICATION = "show_watch_later_notification";

    public static final String IS_SHOW_DIALOG = "is_show_dialog";

    /**
     * No method here accepts a file name. Passing this constant to them uses it as a key inside
     * SHARE_PREF_FILE like any other.
     */
    public static final String SETTING_PUSH_FILE = "setting_push_file";

    /**
     * pop通知
     */
    public static final String SHOW_COMMENT_PUSH_DIALOG = "show_comment_push_dialog";

    public static final String SHOW_AUTO_CACHE = "show_auto_cache";
    public static final String SHOW_USER_GUIDE = "show_user_guide";

    /**
     * 是否显示稍候再看提醒功引导
     */
    public static final String HAS_SHOW_WATCH_LATER_GUIDE = "has_show_watch_later_guide";
    /**
     * 首次安装完成
     */
    public static final String FIRST_INSTALL = "first_install";

    /**
     * Like the other constants, this name only gives callers one shared spelling of the key. This
     * class attaches no behaviour to any particular key.
     */
    public static final String FIRST_GUIDE_DIALOG = "first_guide_dialog";

    public static final String VIDEO_DETAIL_AUTO_PLAY = "video_detail_auto_play";


    /**
     * 4G网络开启引导
     */
    public static final String MOBILE_4G_ON = "4g_on";

    public static final String LAST_QUERY_WORD = "last_query_word";

    /**
     * These keys are plain strings to this class. What each one holds (a flag, a time, or text)
     * depends only on which typed getter and setter callers use with it.
     */
    public static final String REQUEST_HOME_LIST_FROM_BACK = "request_home_list_from_back";
    public static final String REQUEST_HOT_WORD_TIME_FROM_BACK = "request_hot_word_time_from_back";
    public static final String REQUEST_HOT_WORD_STR = "request_hot_word_str";

    /**
     * 记录哪些垂直找对，该垂直的用户兴趣关键字
     */
    public static final String INTEREST_KEYWORD = "interest_kw";

    //========================关注相关====================================
    /***
     * 关注tab位移的最大坐标
     */
    public static final String FOCUS_TAB_MAX_OFFSET_PREFIX = "focus_tab_maxOffset_";

    /***
     * 关注tab位移的最小坐标
     */
    public static final String FOCUS_TAB_MIN_OFFSET_PREFIX = "focus_tab_minOffset_";

    /***
     * 关注tab,上次推荐商品、视频点击出现的时间
     */
    public static final String FOCUS_TAB_RECOMMEND_NO_CLICK_SHOW_TIME_PREFIX = "focus_tab_recommend_video_no_click_show_time_";

    /***
     * 关注tab,是否有出现过推荐商品、视频
     */
    public static final String FOCUS_TAB_HAS_SHOW_RECOMMEND_MEDIA_PREFIX = "focus_tab_has_show_recommend_media_";


    /***
     * 登录用户来自关注tab切换的关注数
     */
    public static final String FOCUS_TAB_LOGIN_USER_FOCUS = "focus_tab_login_user_focus";

    public static final String HOME_FRESH_PULL_TIME = "home_fresh_pull_time";
    public static final String HOME_FRESH_SCROLL_TIME = "home_fresh_scroll_time";


    public static final String PERSONAL_CENTER_INFO_CLOUD = "personal_center_info_cloud";
    public static final String PERSONAL_CENTER_INFO = "personal_center_info";


    /**
     * 红包信息同步
     */
    public static final String SYNC_LOCAL_FOCUS = "sync_local_focus";
    public static final String SYNC_LOCAL_COLLECT = "sync_local_collect";
    public static final String SYNC_RED_PACKET_NOVICE = "sync_red_packet_novice";
    public static final String SYNC_RED_PACKET_APPRENTICE = "sync_red_packet_apprentice";

    /**
     * 邀请码
     */
    public static final String INVITATION_CODE = "invitation_code";

    /**
     * 推荐绑定与解除绑定弹窗控制
     */
    public static final String RECOMMEND_BIND = "recommend_bind";

    /**
     * The stored text does not follow the constant name. Code that reads this setting must use the
     * constant rather than retype the string.
     */
    public static final String DOWNLOAD_PLAY_AUTO = "KEY_DOWNLOADPLAY_AUTO221130";
    public static final String SHOW_DOWNLOAD_TIP = "show_download_tip";

    public static final String HAS_SHOW_WATCH_LATER_TOAST = "has_show_watch_later_toast";
    public static final String SHOW_PERSONAL_VIEW_RED_POINT = "show_personal_view_red_point";
    public static final String APP_STYLE = "app_style";

    public static final String SETTING_PUSH_SWITCH = "key_setting_push_switch";
    public static final String SETTING_POP_SWITCH = "key_setting_pop_switch";
    public static final String SETTING_LOCK_SCREEN_SWITCH = "key_setting_lock_screen_switch";

    /**
     * 桌面小组件曝光增加sp
     */
    public static final String DESKTOP_TYPE = "desktop_type";
    /**
     * Each key holds one value of one type. Reading it with a different typed getter than it was
     * written with makes the cast in that getter fail.
     */
    public static final String DESKTOP_TYPE_LAST_TIME = "desktop_type_last_time";
    public static final String DESKTOP_FIRST_SHOW_IN_DAY = "desktop_first_show_in_day";
    public static final String DESKTOP_TEST_TOAST = "desktop_test_toast";
    public static final String DESKTOP_TEST_FLOAT = "desktop_test_float";

    public static final String REQUEST_ANSWER_LAST_TIME = "request_answer_last_time";
    public static final String REQUEST_ANSWER_INTERVAL_TIME = "request_answer_interval_time";
    public static final String REQUEST_ANSWER_MIN_INTERVAL_TIME = "request_answer_min_interval_time";

    public static final String REQUEST_RECOMMEND_LIST_WITH_VID = "request_recommend_list_with_vid";

    //视屏精简测试sp
    public static final String SCREAM_PLAY_VERSION = "SCREAM_PLAY_VERSION";//是否显示精简版
    public static final String SCREAM_PLAY_REPORT = "SCREAM_PLAY_REPORT";
    public static final String SCREAM_PLAY_REPORT_TIME = "SCREAM_PLAY_REPORT_TIME";


    /**
     * This and clearValue both pass the same file and key to SpUtil, but in a different argument
     * order. What distinguishes the two operations lies in SpUtil.
     */
    public static void removeValue(String key) {
        SpUtil.removeValue(SHARE_PREF_FILE, AppContext.getContext(), key);
    }

    public static void clearValue(String key) {
        SpUtil.clearValue(AppContext.getContext(), SHARE_PREF_FILE, key);
    }


    /**
     * Despite its name, defaultValue here is the value written, not a fallback. The same holds for
     * every put method.
     */
    public static void putBoolean(String key, boolean defaultValue) {
        putValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    /**
     * The default is boxed to Boolean for SpUtil, and the result is cast and unboxed. A null or
     * non-Boolean result therefore throws instead of returning the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) getValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    public static void putString(String key, String defaultValue) {
        putValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        // The cast to String passes null through unchanged, so a null default can come back as
        // null.
        return (String) getValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    public static void putInt(String key, int defaultValue) {
        putValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        // Example: getInt(OPEN_COUNT, 0) hands SpUtil an Integer 0 and unboxes the Integer it
        // returns. A stored Long under that key would fail the cast.
        return (Integer) getValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    /**
     * Passing an int literal such as 0 widens it to long before boxing, so SpUtil always receives
     * a Long default here.
     */
    public static long getLong(String key, long defaultValue) {
        return (Long) getValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    public static void putLong(String key, long defaultValue) {
        putValue(SHARE_PREF_FILE, AppContext.getContext(), key, defaultValue);
    }

    /**
     * All typed setters funnel through this one call, so changing how values are written touches
     * only this line and the two removal methods.
     */
    private static void putValue(String fileName, Context context, String key, Object value) {
        SpUtil.putValue(fileName, context, key, value);
    }

    /**
     * All typed getters funnel through this call. The type of obj is the only type hint SpUtil
     * receives.
     */
    private static Object getValue(String fileName, Context context, String key, Object obj) {
        return SpUtil.getValue(fileName, context, key, obj);
    }
}
