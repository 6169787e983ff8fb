/*
 * Stores and looks up downloaded danmu records, one video id and one save path per row, in the
 * "danmu" SQLite table. Every operation goes through runOnDbThread: if called on the main thread
 * it moves to a background executor, otherwise it runs inline on the caller's thread. Results
 * always come back through notifyResult on the main thread. The callback gets the record on
 * success and null on failure. A query that finds no row also gives null, so callers cannot tell a
 * missing row from an error.
 */
package app.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalvavex.utils.CursorUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.utils.thread.ThreadUtils2;

public class DanmuDao implements DanmuInfoStore {

    private static final String TAG = "MsgDbDao";

    private final String TABLE_NAME = "danmu";
    /**
     * Obtained once from CursorUtils.getDatabase in the constructor. Each operation checks it for
     * null and, if it is null, reports null to the callback instead of touching the table.
     */
    private final SQLiteDatabase database;


    public DanmuDao(SQLiteOpenHelper dbHelper) {
        database = CursorUtils.getDatabase(dbHelper);
    }

    @Override
    public void insert(final DanmuDownloadInfo danmuInfo, final DanmuInfoCallback callback) {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                if (null == database) {
                    notifyResult(callback, null, false);
                    return;
                }
                try {
                    // Insert runs in its own transaction. If doInsert throws,
                    // setTransactionSuccessful is skipped and endTransaction in finally rolls the
                    // insert back.
                    database.beginTransaction();
                    doInsert(danmuInfo);
                    database.setTransactionSuccessful();
                    // Success is posted to the main thread before endTransaction commits, so the
                    // callback can run before the row is committed.
                    notifyResult(callback, danmuInfo, true);
                } catch (Exception ex) {
                    LogUtils.debug(TAG, "doInsert error " + ex.getMessage(), ex);
                    notifyResult(callback, null, false);
                } finally {
                    try {
                        // Exceptions from endTransaction are ignored, so a commit failure here is
                        // never reported to the callback.
                        database.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void delete(final DanmuDownloadInfo danmuInfo, final DanmuInfoCallback callback) {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                if (null == database) {
                    notifyResult(callback, null, false);
                    return;
                }
                try {
                    // Delete uses the same transaction pattern as insert: rollback if doDelete
                    // throws, and the success callback is posted before the commit.
                    database.beginTransaction();
                    doDelete(danmuInfo);
                    database.setTransactionSuccessful();
                    notifyResult(callback, danmuInfo, true);
                } catch (Exception ex) {
                    LogUtils.debug(TAG, "doDelete error " + ex.getMessage(), ex);
                    notifyResult(callback, null, false);
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void queryByVideoId(final String videoId, final DanmuInfoCallback callback) {
        // An empty or null id returns at once without calling the callback, so a caller waiting on
        // it gets no answer at all.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                if (null == database) {
                    notifyResult(callback, null, false);
                    return;
                }
                Cursor cursor = null;
                try {
                    String selection = String.format("%s = ?", DanmuDbHelper.DanmuColumns.VIDEO_ID);
                    // Selects only the id and save-path columns for rows whose video_id matches.
                    // Because video_id is the primary key, at most one row can come back.
                    cursor = CursorUtils.query(database, TABLE_NAME, new String[]{DanmuDbHelper.DanmuColumns.VIDEO_ID, DanmuDbHelper.DanmuColumns.DOWNLOAD_SAVE_PATH},
                            selection, new String[]{videoId}, null, null, null);
                    DanmuDownloadInfo result = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        result = DanmuInfoMapper.fromCursor(cursor);
                    }
                    notifyResult(callback, result, true);
                } catch (Exception ex) {
                    LogUtils.debug(TAG, "doQuery error " + ex.getMessage(), ex);
                    notifyResult(callback, null, false);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    private void doInsert(DanmuDownloadInfo danmuInfo) {
        // When the mapper returns null ContentValues, nothing is written, yet insert still reports
        // success with the original record.
        ContentValues values = DanmuInfoMapper.toContentValues(danmuInfo);
        if (null != values) {
            final long rowId = CursorUtils.insert(database, TABLE_NAME, null, values);
            LogUtils.debug(TAG, "doInsert rowId: " + rowId + ",danmuInfo:" + danmuInfo);
        }
    }

    private void doDelete(DanmuDownloadInfo danmuInfo) {
        String selection = String.format("%s = ?", DanmuDbHelper.DanmuColumns.VIDEO_ID);
        // Deletes rows by danmuInfo.videoId alone; the save path in the record is not used.
        final int count = CursorUtils.delete(database, TABLE_NAME, selection, new String[]{danmuInfo.videoId});
        LogUtils.debug(TAG, "doDelete count: " + count + ",danmuInfo:" + danmuInfo);
    }

    /**
     * 在主线程通知回调
     */
    private void notifyResult(final DanmuInfoCallback callback, final DanmuDownloadInfo info, final boolean success) {
        // The success argument is not passed to the callback, which sees only the info object, or
        // null on failure.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onInfoResult(info);
                }
            }
        });
    }

    private void runOnDbThread(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        // Calls made from a background thread run synchronously and block that thread until the
        // database work and the callback post are done.
        if (ThreadUtils2.isMainThread()) {
            BackgroundExecutors.getInstance().execute(runnable);
        } else {
            runnable.run();
        }
    }
}
