/*
 * Names the database file, the columns of each category table and two SQL templates filled through
 * String.format positional arguments.
 */
package app.video;

public class VideoDbSchema {

    //数据库的名字
    public static final String DB_NAME = "videolist.db";

    /**
     * Holds the item's title, written by VideoInfoMapper. Row queries, updates and deletes all
     * match on this column.
     */
    public static final String COLUMN_VIDEO_ID          = "video_id";
    public static final String COLUMN_MEDIA_TYPE        = "media_type";
    public static final String COLUMN_VIDEO_TITLE       = "video_title";
    public static final String COLUMN_VIDEO_DESC        = "video_desc";
    public static final String COLUMN_VIDEO_URL         = "video_url";
    public static final String COLUMN_VIDEO_IV_COVER    = "video_iv_cover";
    public static final String COLUMN_TEXT_COMMENT      = "text_comment";
    public static final String COLUMN_TEXT_ZAN          = "text_zan";
    public static final String COLUMN_TEXT_CAI          = "text_cai";
    public static final String COLUMN_DETAIL_URL        = "detail_url";
    public static final String COLUMN_SHARE_URL         = "share_url";
    public static final String COLUMN_USER_AVATAR       = "user_avatar";
    public static final String COLUMN_USER_NAME         = "user_name";
    public static final String COLUMN_USER_ID           = "user_id";
    public static final String COLUMN_VIDEO_DURATION    = "video_duration";
    public static final String COLUMN_VIDEO_REQUEST_URL = "video_request_url";
    public static final String COLUMN_VIDEO_WATCH_COUNT = "video_watch_count";
    public static final String COLUMN_REF               = "ref";

    /**
     * %1$s is the table name and %2$s the TEXT primary key; the rest are column names. %7$s and
     * the last two are INTEGER, and all others are TEXT. IF NOT EXISTS lets it run again against
     * an existing table.
     */
    public static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %1$s(%2$s TEXT PRIMARY KEY, %3$s TEXT, %4$s TEXT, %5$s TEXT, %6$s TEXT, %7$s INTEGER, %8$s TEXT, %9$s TEXT, %10$s TEXT, %11$s TEXT, %12$s TEXT, %13$s TEXT, %14$s TEXT, %15$s TEXT, %16$s TEXT, %17$s INTEGER, %18$s INTEGER );";
    /**
     * %2$s sits inside single quotes, which is why VideoCacheProvider doubles quotes in the value
     * before formatting.
     */
    public static String SQL_DELETE_BY_ID = "delete from %1$s where " + COLUMN_VIDEO_ID + " = '%2$s';";

}
