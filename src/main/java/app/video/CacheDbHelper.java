/*
 * Process-wide SQLite helper for the QVideo.db file, where each cache kind gets its own table
 * keyed by video_id with media_type and ref text columns. getInstance lazily builds the single
 * helper from the application context, using double-checked locking on the volatile field. A
 * caller adds a table by passing an open database to createTable, which records the name and runs
 * onCreate. The framework's own onCreate call on a new file does nothing, because no name has been
 * set yet.
 */
package app.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.CursorUtils;
import com.dalvavex.utils.LogUtils;

/**
 * 缓存数据库，每种缓存使用一张独立的表
 */

public class CacheDbHelper extends  SQLiteOpenHelper{
    private static final String TAG = "BaseCacheDbHelper";
    private static final String DB_NAME = "QVideo.db";
    private static final int DB_VERSION = 2;

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %1$s(%2$s TEXT PRIMARY KEY, %3$s TEXT, %4$s TEXT);";
    private static volatile CacheDbHelper instance;

    /**
     * Name passed to the most recent createTable call; because the helper is a singleton, this
     * value is shared by every caller.
     */
    private String tableName;

    public static CacheDbHelper getInstance() {
        if(null == instance) {
            synchronized (CacheDbHelper.class) {
                if(null == instance) {
                    instance = new CacheDbHelper(AppContext.getContext());
                }
            }
        }

        return instance;
    }

    private CacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        LogUtils.debug(TAG, "BaseCacheDbHelper");
    }

    /**
     * Stores the name before calling onCreate, because onCreate takes its table name only from
     * this field.
     */
    public void createTable(SQLiteDatabase db, String table) {
        LogUtils.debug(TAG, "createTable table:" + table);
        tableName = table;
        onCreate(db);
    }

    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug(TAG, "BaseCacheDbHelper onCreate table:" + tableName);
        // Skips the onCreate the framework makes on a new file, when no table name exists yet.
        if(TextUtils.isEmpty(tableName)){
            return;
        }

        // Example: table "history" gives CREATE TABLE IF NOT EXISTS history(video_id TEXT PRIMARY
        // KEY, media_type TEXT, ref TEXT); IF NOT EXISTS lets createTable run on every open
        // without failing.
        String sql = String.format(CREATE_TABLE_SQL, tableName, "video_id", "media_type", "ref");
        CursorUtils.execSql(db, sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.debug(TAG, "onUpgrade " + oldVersion + ", " + newVersion + ",table:" + tableName);

        // Switches on the target version only, so any upgrade that ends at version 2 empties the
        // history table, whatever oldVersion was; other targets change nothing.
        switch (newVersion) {
            case 2: // 当更新到2时，执行该逻辑，用来清除历史数据

                int result = db.delete("history", null, null);
                LogUtils.debug(TAG, "onUpgrade result is  " + result);

                break;
            default:
                break;
        }
    }


}
