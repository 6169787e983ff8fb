/*
 * Defines the SQLite file download.db with one table, video, whose columns are named by
 * DownloadColumns. As a SQLiteOpenHelper, it runs onCreate only when the file does not yet exist,
 * and onUpgrade only when DB_VERSION is higher than the stored version. The upgrade drops the
 * table and recreates it, so every stored row is lost. One instance is built lazily on the
 * application context and shared through getInstance.
 */
package app.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.CursorUtils;
import com.dalvavex.utils.LogUtils;

/**
 * Db helper to manage the underlying cache database
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String TAG = "ik";

    private static final String DB_NAME = "download.db";
    /**
     * Schema changes in onCreate reach existing installs only if this number is raised. Raising it
     * triggers onUpgrade and its full wipe.
     */
    private static final int DB_VERSION = 1;

    /**
     * Public so query code can name the table; onCreate and onUpgrade use it to create and drop
     * the table.
     */
    public static final String TABLE_NAME = "video";

    public static DownloadDatabase getInstance() {
        return DownloadDatabase.Holder.INSTANCE;
    }

    /**
     * Private, so Holder's instance is the only one. The superclass opens the file lazily, on the
     * first getReadableDatabase or getWritableDatabase call, using the default cursor factory
     * because null is passed.
     */
    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        LogUtils.debug(TAG, "CacheDbHelper");
    }

    /**
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The statement is built column by column; every append ends with a comma except the last.
        StringBuilder sb = new StringBuilder();

        // IF NOT EXISTS lets the statement run against a file that already has the table without
        // failing.
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DownloadDatabase.TABLE_NAME);
        sb.append("(");
        // video_id is the primary key, so the table holds at most one row per video id, and a
        // second insert with the same id conflicts.
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_ID).append(" TEXT PRIMARY KEY, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_TITLE).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_DESC).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_URL).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_IV_COVER).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_DURATION).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_REQUEST_URL).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_EXTENSION).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_CODE).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.VIDEO_WATCH_COUNT).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.SHARE_URL).append(" TEXT, ");
        // Columns from here on mix INTEGER, REAL (download_speed only) and TEXT types; readers
        // must fetch each one with the matching Cursor getter.
        sb.append(DownloadDatabase.DownloadColumns.COMMENT_COUNT).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.ZAN_COUNT).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.CAI_COUNT).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.USER_AVATAR).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.USER_NAME).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.USER_ID).append(" TEXT, ");
        // DownloadCache.initialize sorts by this column name as a literal string, so the two must
        // stay identical.
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_INSERT_TIME).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_FINISH_TIME).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_ID).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_STATUS).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_ERR_CODE).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_ERR_MSG).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_URL).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.CDN_URL).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.CDN_URL_HASH).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.CDN_VIP_URL).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.CDN_VIP_URL_HASH).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_URL_HASH).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_URL_EXPIRE).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_URL_BEGIN_TIME).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_FILE_STATUS).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_PROGRESS).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_TOTAL_SIZE).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_SAVE_PATH).append(" TEXT, ");
        sb.append(DownloadDatabase.DownloadColumns.DOWNLOAD_SPEED).append(" REAL, ");
        sb.append(DownloadDatabase.DownloadColumns.RES_TYPE).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.HAS_WATCH).append(" INTEGER, ");
        sb.append(DownloadDatabase.DownloadColumns.SAVE_TO_ALBUM).append(" INTEGER, ");
        // Last column has no trailing comma, because SQLite rejects a comma before the closing
        // parenthesis.
        sb.append(DownloadDatabase.DownloadColumns.REF).append(" TEXT ");

        sb.append(");");

        LogUtils.debug(TAG, "onCreate sb:" + sb.toString());

        // execute this creation sql
        CursorUtils.execSQL(db, sb.toString());
    }

    /**
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     * int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.debug(TAG, "onUpgrade oldVersion:" + oldVersion + " ,newVersion:" + newVersion);

        // Drops the table with every row, then rebuilds it through onCreate; no data is carried
        // across versions.
        db.execSQL("DROP TABLE IF EXISTS " + DownloadDatabase.TABLE_NAME);

        onCreate(db);
    }


    /**
     * Each value is the literal SQL column name, so renaming one changes the schema and needs a
     * DB_VERSION bump.
     */
    public static class DownloadColumns implements BaseColumns {
        public static final String VIDEO_ID = "video_id";
        public static final String VIDEO_TITLE = "video_title";
        public static final String VIDEO_DESC = "video_desc";
        public static final String VIDEO_URL = "video_url";
        public static final String VIDEO_IV_COVER = "video_iv_cover";
        public static final String VIDEO_DURATION = "video_duration";
        public static final String VIDEO_REQUEST_URL = "video_request_url";
        public static final String VIDEO_EXTENSION = "video_extension";
        public static final String VIDEO_CODE = "video_code";
        public static final String VIDEO_WATCH_COUNT = "video_watch_count";
        public static final String SHARE_URL = "share_url";
        public static final String COMMENT_COUNT = "comment_count";
        public static final String ZAN_COUNT = "zan_count";
        public static final String CAI_COUNT = "cai_count";
        public static final String USER_AVATAR = "user_avatar";
        public static final String USER_NAME = "user_name";
        public static final String USER_ID = "user_id";
        public static final String DOWNLOAD_INSERT_TIME = "download_insert_time";
        public static final String DOWNLOAD_FINISH_TIME = "download_finish_time";
        public static final String DOWNLOAD_ID = "download_id";
        public static final String DOWNLOAD_STATUS = "download_status";
        public static final String DOWNLOAD_ERR_CODE = "download_err_code";
        public static final String DOWNLOAD_ERR_MSG = "download_err_msg";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String CDN_URL = "cdn_url";
        public static final String CDN_URL_HASH = "cdn_url_hash";
        public static final String CDN_VIP_URL = "cdn_vip_url";
        public static final String CDN_VIP_URL_HASH = "cdn_vip_url_hash";
        public static final String DOWNLOAD_URL_HASH = "download_url_hash";
        public static final String DOWNLOAD_URL_EXPIRE = "download_url_expire";
        public static final String DOWNLOAD_URL_BEGIN_TIME = "download_url_begin_time";
        public static final String DOWNLOAD_FILE_STATUS = "download_file_status";
        public static final String DOWNLOAD_PROGRESS = "download_progress";
        public static final String DOWNLOAD_TOTAL_SIZE = "download_total_size";
        public static final String DOWNLOAD_SAVE_PATH = "download_save_path";
        public static final String DOWNLOAD_SPEED = "download_speed";
        public static final String RES_TYPE = "res_type";
        public static final String HAS_WATCH = "has_watch";
        /**
         * The value is camelCase, unlike the snake_case names around it; use it exactly as
         * written.
         */
        public static final String SAVE_TO_ALBUM = "saveToAlbum";
        public static final String REF = "ref";

    }


    private static class Holder {
        /**
         * Built on the first getInstance call, through class initialization;
         * AppContext.getContext() must already return a usable context at that point.
         */
        private static final DownloadDatabase INSTANCE = new DownloadDatabase(AppContext.getContext());
    }

}
