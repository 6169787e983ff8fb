/*
 * Opens the single-table danmu.db database through one process-wide helper bound to the
 * application context. The table is keyed by video id and also holds a save path and a ref value.
 */
package app.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.CursorUtils;
import com.dalvavex.utils.LogUtils;

public class DanmuDbHelper extends SQLiteOpenHelper {

    public static class DanmuColumns implements BaseColumns {
        public final static String VIDEO_ID = "video_id";
        public final static String DOWNLOAD_SAVE_PATH = "download_save_path";
        public final static String REF = "ref";
    }

    private static final String TAG = DownloadDatabase.class.getSimpleName();
    private final static String DB_NAME = "danmu.db";
    /**
     * Raising this version makes onUpgrade run on existing installs, which drops the table and all
     * its rows.
     */
    private final static int DB_VERSION = 1;
    public final static String TABLE_NAME = "danmu";

    private static class SingletonHolder {
        /**
         * Created on the first getInstance() call, which needs AppContext.getContext() to be ready
         * by then.
         */
        private static final DanmuDbHelper INSTANCE = new DanmuDbHelper(AppContext.getContext());
    }

    public static DanmuDbHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DanmuDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        LogUtils.debug(TAG, "CacheDbHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        // video_id is the primary key, so there is at most one row per video.
        sb.append(DanmuColumns.VIDEO_ID).append(" TEXT PRIMARY KEY, ");
        sb.append(DanmuColumns.DOWNLOAD_SAVE_PATH).append(" TEXT, ");
        sb.append(DanmuColumns.REF).append(" TEXT ");
        sb.append(");");
        LogUtils.debug(TAG, "onCreate sb:" + sb.toString());
        CursorUtils.execSQL(db, sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.debug(TAG, "onUpgrade oldVersion:" + oldVersion + " ,newVersion:" + newVersion);
        // The upgrade keeps no data: the table is dropped and rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
