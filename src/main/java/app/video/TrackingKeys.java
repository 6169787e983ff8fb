/*
 * Four nested holders of string constants used as tracking labels; HomeFeedLoader reads
 * NavigationKeys.HOME as its tab key. Only the string values count to anything that compares them,
 * and several values repeat within and across holders. A label therefore cannot always be traced
 * back to a single constant.
 */
package app.video;

/**
 * Each field is a public static final String set from a literal, so Java treats it as a
 * compile-time constant and copies the value into every class that refers to it. After changing a
 * value, recompile every user, or older callers keep the old string.
 */
public class TrackingKeys {
    /**
     * The values here are not unique: several pairs and triples share a string, as noted at each
     * one. Compare labels by string equality, and expect a match for every constant that shares a
     * value.
     */
    public static class NavigationKeys {
        public static final String FIND_MORE = "find_more";
        public static final String FIND_CATE_ROOT = "find_cate_root";
        public static final String FIND_CATE = "find_cate";
        public static final String FIND_MULTI_CATE = "find_multi_cate";
        public static final String MY_DOWNLOAD = "my_download";
        public static final String PIC = "pic";
        public static final String SHEQU_MANAGER_RULE = "shequ_manager_rule";
        public static final String SETTING = "setting";
        public static final String TRANSLATE_SETTING = "translate_setting";
        public static final String DETAIL = "detail";
        public static final String DOWNLOAD_DETAIL = "download_detail";
        /**
         * AUTHOR_TAB and AUTHOR further down both hold author, the same value as EventKeys.AUTHOR.
         */
        public static final String AUTHOR_TAB = "author";
        public static final String AUTHOR_PLAY_LIST = "author_play_list";
        public static final String AUTHOR_TUITUI_LIST = "author_tuitui_list";
        public static final String MY_UP = "my_up";
        public static final String MY_HOT = "my_hot";
        public static final String TOPIC_CHANNEL = "topic_channel";
        public static final String FIND_CHANNEL = "find_channel";
        public static final String MY_RECORD = "my_record";
        public static final String MY_WANT = "my_want";
        public static final String MY_LATER = "my_later";
        /**
         * Holds the same string as MY_COLLECTION_PAGE below, PageKeys.MY_COLLECTION and
         * ActionKeys.MY_COLLECTION, so these cannot be told apart by value.
         */
        public static final String MY_COLLECTION = "my_collection";
        public static final String MY_COLLECTION_VIDEO = "my_collection_video";
        public static final String MY_COLLECTION_PLAYLIST = "my_collection_playlist";
        /**
         * FOLLOW_PAGE and FOLLOW_TAB both hold follow, a value EventKeys.FOLLOW also uses.
         */
        public static final String FOLLOW_PAGE = "follow";
        public static final String FOLLOW_LIST = "follow_list";
        public static final String MAIN = "main";
        public static final String CHANNEL_SUBSCRIBE = "channel_subscribe";
        public static final String CAST_SCREEN = "cast_screen";
        public static final String SUBSCRIBE_AUTHOR_CATE = "subscribe_author_cate";
        public static final String SUBSCRIBE_AUTHOR_LIST = "subscribe_author_list";
        public static final String SUBSCRIBE_OTHER_AUTHOR_LIST = "subscribe_other_author_list";
        public static final String SUBSCRIBE_RECOMMEND_AUTHOR = "subscribe_recommend_author";
        public static final String SUBSCRIBE_RECOMMEND_VIDEO = "subscribe_recommend_video";
        public static final String SUBSCRIBE_YTB_LOGIN = "subscribe_ytb_login";
        public static final String SUBSCRIBE_LOGIN = "subscribe_login";
        public static final String YTB_PLAY = "ytb_play";
        public static final String YTB_AUTHOR = "ytb_author";
        public static final String H5 = "h5";
        public static final String RECOMMEND_VIDEO = "recommend_video";
        public static final String YOUTUBE_ACCOUNT = "youtube_account";
        /**
         * One of three constants in this holder whose value is find, together with FIND and
         * FIND_ENTRY.
         */
        public static final String FIND_PAGE = "find";
        public static final String PLAY_LIST_DETAIL = "play_list_detail";
        /**
         * Shares search with SEARCH_TAB, PageKeys.SEARCH and EventKeys.SEARCH.
         */
        public static final String SEARCH_PAGE = "search";
        public static final String SEARCH_ROOT = "search_root";
        public static final String SEARCH_WEB = "search_web";
        public static final String MY_COLLECTION_PAGE = "my_collection";
        public static final String STUDY = "study";
        public static final String LEARN = "learn";
        public static final String LEARN_HOME = "learn_home";
        public static final String STUDY_AUTHOR = "study_author";
        public static final String STUDY_AUTHOR_CATE = "study_author_cate";
        public static final String CLOUD = "cloud";
        public static final String FOLLOW_MULTI_CATE = "follow_multi_cate";
        public static final String CHANNEL = "channel";
        /**
         * HomeFeedLoader keeps this value as its tab key; PageKeys.HOME holds the same string.
         */
        public static final String HOME = "home";
        public static final String HOME_TAG = "home_tag";
        public static final String EXPLORE_HOT = "explore_hot";
        public static final String EXPLORE_RECOMMEND = "explore_recommend";
        public static final String FOCUS_CHANNEL = "focus_channel";
        public static final String FOLLOW_TAB = "follow";
        public static final String AUTHOR = "author";
        public static final String FIND = "find";
        public static final String BROWSER = "browser";
        public static final String BROWSER_TAB = "browser_tab";
        public static final String TOPIC = "topic";
        public static final String DOWNLOAD = "download";
        public static final String MY = "my";
        public static final String UPLOAD = "upload";
        public static final String MY_LIKE = "my_like";
        public static final String MY_FOCUS = "my_focus";
        public static final String MY_FANS = "my_fans";
        public static final String MY_COMMENTS = "my_comments";
        public static final String OTHER_FOCUS = "other_focus";
        public static final String OTHER_FANS = "other_fans";
        public static final String SEARCH_TAB = "search";
        public static final String SEARCH_CATEGORY = "search_category";
        public static final String SEARCH_WEBVIEW = "search_webview";
        public static final String LIST_PLAY = "list_play";
        /**
         * The third find constant. Changing the value here leaves FIND_PAGE and FIND as they are,
         * so the three would then stop matching.
         */
        public static final String FIND_ENTRY = "find";
    }

    /**
     * Several values here repeat NavigationKeys values, such as home, my_record, my_collection,
     * my_download, setting, learn and play_list_detail. The string does not record which holder it
     * came from.
     */
    public static class PageKeys {
        public static final String VPN_BROWSER = "vpnbrowser";
        public static final String RELATED = "related";
        public static final String HOME = "home";
        public static final String MY_RECORD = "my_record";
        public static final String LEARN_RECORD = "learn_record";
        public static final String MY_RECORD_P = "my_record_p";
        public static final String MY_COLLECTION = "my_collection";
        public static final String MY_COLLECTION_VIDEO = "my_collection_video";
        public static final String MY_COLLECTION_PLAYLIST = "my_collection_playlist";
        public static final String FIND_ITEM = "find_item";
        public static final String MY_DOWNLOAD = "my_download";
        public static final String DOWNLOAD_P = "download_p";
        public static final String PUSH = "push";
        public static final String DEEPLINK = "deeplink";
        public static final String LAUNCHER = "launcher";
        public static final String SETTING = "setting";
        public static final String FLOAT_WINDOW = "float_window";
        public static final String SEARCH = "search";
        public static final String SUBSCRIBE = "subscribe";
        public static final String PLAY_LIST = "play_list";
        public static final String PLAY_LIST_DETAIL = "play_list_detail";
        public static final String LEARN = "learn";
        /**
         * VIDEO1 and VIDEO2 differ only in their final digit, so mistyping one for the other still
         * compiles and yields a valid label.
         */
        public static final String VIDEO1 = "video1";
        public static final String VIDEO2 = "video2";
        public static final String TV = "tv";
    }

    /**
     * Shares click, show, dislike and download with ActionKeys, and search, follow, subscribe,
     * author and download with the other holders.
     */
    public static class EventKeys {
        public static final String BOTTOM_TAB = "bottomtab";
        public static final String SEARCH = "search";
        public static final String CLICK = "click";
        public static final String SHARE = "share";
        public static final String ERROR = "error";
        public static final String LOAD = "load";
        public static final String SHOW = "show";
        public static final String PLAY = "play";
        public static final String FOLLOW = "follow";
        public static final String LIKE = "like";
        public static final String DISLIKE = "dislike";
        public static final String COMMENT = "comment";
        public static final String APP_MONITOR = "app_monitor";
        public static final String DOWNLOAD = "download";
        public static final String WEBVIEW = "webview";
        public static final String VIDEO = "video";
        public static final String YOUTUBE = "youtube";
        public static final String SUBSCRIBE = "subscribe";
        public static final String AUTHOR = "author";
        public static final String TRANSLATION = "translation";
        public static final String COMMENT1 = "comment1";
    }

    /**
     * Most values are run-together lowercase words, such as leftswitch or zuopinclick, while
     * MY_COLLECTION and the CLICK_ entries use underscores. CLICK, SHOW, DISLIKE and DOWNLOAD
     * repeat EventKeys values.
     */
    public static class ActionKeys {
        public static final String UP = "up";
        public static final String DOWN = "down";
        public static final String LEFT_SWITCH = "leftswitch";
        public static final String RIGHT_SWITCH = "rightswitch";
        public static final String AUTHOR_FOLLOW = "authorfollow";
        public static final String UNAUTHOR_FOLLOW = "unauthorfollow";
        public static final String ZUOPIN_CLICK = "zuopinclick";
        public static final String MORE_CLICK = "moreclick";
        public static final String CLICK = "click";
        public static final String BULLET = "bullet";
        public static final String DISLIKE = "dislike";
        public static final String MY_COLLECTION = "my_collection";
        public static final String REMARK = "remark";
        public static final String FORWARD = "forward";
        public static final String SHOW = "show";
        public static final String DOWNLOAD = "download";
        public static final String REPORT = "report";
        public static final String CLICK_CLARITY = "click_clarity";
        public static final String CLICK_SPEED = "click_speed";
        public static final String CLICK_CLOSE = "click_close";
        public static final String CLICK_BACKSTAGE = "click_backstage";
        public static final String CLICK_LOCK = "click_lock";
        /**
         * CLICK_TV and CLICK_TV1 differ only by a trailing digit, so the same kind of mix-up as
         * VIDEO1 and VIDEO2 is possible here.
         */
        public static final String CLICK_TV = "click_tv";
        public static final String CLICK_TV1 = "click_tv1";
    }
}
