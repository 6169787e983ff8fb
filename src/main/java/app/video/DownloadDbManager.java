/*
 * Runs reads and batched writes for download records against the "video" table on a background
 * executor, so every public method returns at once. Each write call wraps its whole list in one
 * transaction. An exception thrown partway skips setTransactionSuccessful, so endTransaction rolls
 * the batch back, and the error is only logged. Queries turn each row into a DownloadInfo and hand
 * the list back on the main thread through QueryCallback.
 */
package app.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.cj.video.downloader.constant.DownloadStatusUtil;
import com.dalvavex.utils.CursorUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

class DownloadDbManager {

    private static final String TAG = "DownloadDbManager";

    /**
     * Built eagerly when the class loads. The private constructor fetches the shared
     * DownloadDatabase helper once.
     */
    private static final DownloadDbManager INSTANCE = new DownloadDbManager();

    public interface QueryCallback {
        void onResult(List<DownloadInfo> results);
    }

    public static DownloadDbManager getInstance() {
        return INSTANCE;
    }


    /**
     * Each background task gets its database from this helper through CursorUtils.getDatabase. A
     * null database makes the task return without touching any rows.
     */
    private final DownloadDatabase dbHelper;

    // 单例
    private DownloadDbManager() {
        dbHelper = DownloadDatabase.getInstance();
    }

    /**
     * 查询downloadInfo
     *
     * @param selection 查询条件
     * @param callback  返回结果回调
     */
    public void query(final String selection, final QueryCallback callback) {
        // Without a callback there is nobody to receive rows, so no background work is scheduled.
        if (callback == null) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = CursorUtils.getDatabase(dbHelper);
                if (database == null) {
                    // Failure to open the database is reported as a null list, the same as an
                    // exception thrown by the query below.
                    notifyResult(callback, null, false);
                    return;
                }
                Cursor cursor = null;
                try {
                    String table = "video";
                    // A null column array selects all columns of the table.
                    String[] columns = null;
                    cursor = CursorUtils.query(database, table, columns, null, null, null, null, selection);
                    if (cursor != null) {
                        List<DownloadInfo> items = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            DownloadInfo info = DownloadInfo.fromCursor(cursor);
                            // Rows stored in a downloading state are reported with status PAUSED
                            // instead. Only the returned object changes; the stored row keeps its
                            // value.
                            if (DownloadStatusUtil.isDownloading(info)) {
                                info.status = DownloadStatus.PAUSED;
                            }
                            items.add(info);
                        }
                        // A query that matches no rows yields an empty list, not null, so callers
                        // can tell "no rows" apart from a failure.
                        notifyResult(callback, items, true);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "doQuery error " + e.getMessage(), e);
                    notifyResult(callback, null, false);
                } finally {
                    // Closing in finally releases the cursor on both the success path and the
                    // exception path.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

    }

    /**
     * 添加downloadInfo到DB
     *
     * @param list list
     */
    public void insert(final List<DownloadInfo> list) {
        // Null or empty lists are dropped before any executor work is queued. Update and delete
        // use the same guard.
        if (list == null || list.size() == 0) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = CursorUtils.getDatabase(dbHelper);
                if (database == null) {
                    return;
                }
                try {
                    database.beginTransaction();
                    for (DownloadInfo info : list) {
                        // Null entries are skipped rather than failing the whole batch.
                        if (info == null) {
                            continue;
                        }
                        // The insert time is set on the caller's DownloadInfo object itself, not
                        // only on the row. Records in one batch can get slightly different times
                        // because the clock is read once per record.
                        info.downloadInsertTime = System.currentTimeMillis();
                        ContentValues values = DownloadInfo.toContentValues(info);
                        // Records that toContentValues turns into null are skipped without any log
                        // entry.
                        if (values != null) {
                            long rowId = CursorUtils.insert(database, "video", null, values);
                            LogUtils.debug(TAG, "doInsert videoId:" + info.videoId + ",downloadUrlHash:" + info.downloadUrlHash + ",rowId: " + rowId);
                        }
                    }
                    // Reached only when no exception occurred. Without it, endTransaction would
                    // roll back every row of the batch.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtils.debug(TAG, "doInsert error " + e.getMessage(), e);
                } finally {
                    if (database != null) {
                        try {
                            // endTransaction commits or rolls back depending on whether
                            // setTransactionSuccessful ran. Any exception it throws is ignored.
                            database.endTransaction();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新DB
     *
     * @param list 需要更新的 update
     */
    public void update(final List<DownloadInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = CursorUtils.getDatabase(dbHelper);
                if (database == null) {
                    return;
                }
                try {
                    database.beginTransaction();
                    // Rows are matched on the video_id column, with info.recordId as the bound
                    // value. For example, a record with recordId "42" updates every row whose
                    // video_id is "42".
                    String whereClause = String.format("%s = ?", "video_id");

                    for (DownloadInfo info : list) {
                        if (info == null) {
                            continue;
                        }
                        ContentValues values = DownloadInfo.toContentValues(info);
                        if (values != null) {
                            // The affected count is only logged. A record that matches no row is
                            // neither inserted nor reported to anyone.
                            long recordCount = CursorUtils.update(database, "video", values, whereClause, new String[]{info.recordId});
                            LogUtils.debug(TAG, "doUpdate id:" + info.recordId + ",downloadUrlHash:" + info.downloadUrlHash + ",count: " + recordCount);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtils.debug(TAG, "doUpdate error " + e.getMessage(), e);
                } finally {
                    if (database != null) {
                        try {
                            database.endTransaction();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });

    }

    /**
     * 删除DB
     *
     * @param list 需要删除的数据
     */
    public void delete(final List<DownloadInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = CursorUtils.getDatabase(dbHelper);
                if (database == null) {
                    return;
                }
                try {
                    database.beginTransaction();
                    // Uses the same key as update: video_id compared with each record's recordId.
                    String whereClause = String.format("%s = ?", "video_id");
                    for (DownloadInfo info : list) {
                        if (info == null) {
                            continue;
                        }
                        // Deletion needs only recordId, so unlike insert and update no
                        // ContentValues are built here.
                        long recordCount = CursorUtils.delete(database, "video", whereClause, new String[]{info.recordId});
                        LogUtils.debug(TAG, "doDelete id:" + info.recordId + ",downloadUrlHash:" + info.downloadUrlHash + ",count: " + recordCount);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtils.debug(TAG, "doDelete error " + e.getMessage(), e);
                } finally {
                    if (database != null) {
                        try {
                            database.endTransaction();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the result to the main thread. The success flag is accepted, but QueryCallback has no
     * parameter for it, so only the list reaches the caller.
     */
    private void notifyResult(final QueryCallback callback, final List<DownloadInfo> list, final boolean success) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        });
    }

}
