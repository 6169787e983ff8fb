/*
 * Collects string constants for event names, tab names, one parameter key and source names, with
 * no behavior of their own. Each is a compile-time constant, so its value is copied into calling
 * classes when they compile, and editing a value needs those classes rebuilt.
 */
package com.common.unit;

public class DownloadEvents {

    /**
     * Most event values share the lowercase dl_ prefix.
     */
    public static final String BROWSER_DOWNLOAD_CLICK_EVENT = "dl_browser_download_click";

    /**
     * These three values are upper case, unlike the other dl_ names; string equality is
     * case-sensitive, so DL_FLOW_EXIT and dl_flow_exit are different values.
     */
    public static final String FLOW_EXIT_EVENT = "DL_FLOW_EXIT";
    public static final String FLOW_LIKE_EVENT = "DL_FLOW_LIKE";
    public static final String FLOW_UNLIKE_EVENT = "DL_FLOW_UNLIKE";

    public static final String FLOW_VIDEO_PLAY_END_EVENT = "dl_flow_video_play_end";

    public static final String VIDEO_PLAYER_FULLSCREEN_CLICK_EVENT = "dl_video_player_fullscreen_click";
    public static final String VIDEO_PLAYER_MUTE_CLICK_EVENT = "dl_video_player_mute_click";
    public static final String VIDEO_PLAYER_SPEED_CHANGE_EVENT = "dl_video_player_speed_change";

    /**
     * The analyse events come in start, suc and cancel forms, and video play has fail and success
     * forms. FLOW_VIDEO_PLAY_EVENT below is a separate name without a suffix.
     */
    public static final String FLOW_DOWNLOAD_CLICK_EVENT = "dl_flow_download_click";
    public static final String FLOW_ANALYSE_START_EVENT = "dl_flow_analyse_start";
    public static final String FLOW_ANALYSE_SUC_EVENT = "dl_flow_analyse_suc";
    public static final String FLOW_ANALYSE_CANCEL_EVENT = "dl_flow_analyse_cancel";
    public static final String FLOW_VIDEO_PLAY_FAIL_EVENT = "dl_flow_video_play_fail";
    public static final String FLOW_VIDEO_PLAY_SUCCESS_EVENT = "dl_flow_video_play_success";

    public static final String FLOW_VIDEO_PLAY_EVENT = "dl_flow_video_play";

    public static final String APP_LAUNCH_EVENT = "dl_app_launch";
    public static final String DOWNLOAD_START_EVENT = "dl_download_start";
    public static final String FLOW_SHARE_CLICK_EVENT = "dl_flow_share_click";

    /**
     * These values use the mixed-case FileList segment, so they break the all-lowercase pattern of
     * the other dl_ names.
     */
    public static final String FILE_LIST_VIDEO_PLAY_EVENT = "dl_FileList_video_play";
    public static final String FILE_LIST_MULTI_CLICK_EVENT = "dl_FileList_multi_click";
    public static final String FILE_LIST_MORE_CLICK_EVENT = "dl_FileList_more_click";
    public static final String FILE_LIST_RENAME_CLICK_EVENT = "dl_FileList_rename_click";
    public static final String FILE_LIST_GO_WEB_CLICK_EVENT = "dl_FileList_goWeb_click";
    public static final String FILE_LIST_SHARE_EVENT = "dl_FileList_share";
    public static final String FILE_LIST_DELETE_FILE_CLICK_EVENT = "dl_FileList_deletefile_click";
    public static final String FILE_LIST_PLAYLIST_ADD_CLICK_EVENT = "dl_FileList_playlist_add_click";

    public static final String MUSIC_PLAYER_PLAY_SUC_EVENT = "dl_music_player_play_suc";
    public static final String MUSIC_PLAYER_PLAY_FAIL_EVENT = "dl_music_player_play_fail";

    /**
     * The 15s in this value is literal text in the event name.
     */
    public static final String MUSIC_PLAYER_15S_EVENT = "dl_music_player_15s";
    public static final String MUSIC_PLAYER_FORMAT_EVENT = "dl_music_player_format";
    public static final String MUSIC_PLAYER_LOADING_DURATION_EVENT = "dl_music_player_loading_duration";
    public static final String MUSIC_PLAYER_ENTER_EVENT = "dl_music_player_enter";
    /**
     * TAB_ values are plain lowercase words with no dl_ prefix, unlike the event names above.
     */
    public static final String TAB_MUSIC = "music";
    public static final String TAB_NEWS = "news";
    public static final String TAB_RECOMMEND = "recommend";
    public static final String TAB_TRENDING = "trending";
    public static final String TAB_SUB = "sub";
    public static final String TAB_FOR_YOU = "foryou";
    /**
     * KEY_TYPE holds the key text type, and the SOURCE_ values after it are plain words rather
     * than event names.
     */
    public static final String KEY_TYPE = "type";
    public static final String SOURCE_SEARCH = "search";
    public static final String SOURCE_DESKTOP = "desktop";
    public static final String SOURCE_BROWSER = "browser";

}
