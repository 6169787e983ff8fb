/*
 * Persists forbidden authors in a one-table SQLite database that is opened on first use. Each
 * public operation hands its SQL work to BackgroundExecutorHolder. Queries return their list
 * through ThreadUtils2.runOnMainThread to a LoadCallback. Each row stores the author id twice: as
 * is in author_id, and in uid behind the same fixed prefix that AuthorForbiddenCache passes as
 * CACHE_KEY, which is the column queryForbidden matches on.
 */
package app.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

public class AuthorForbiddenDb {

    private static final String AUTHOR_FORBIDDEN_DB_TAG = "AuthorForbiddenDbManager";
    private static final String TABLE = "author_forbidden";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_AUTHOR_ID = "author_id";

    private SQLiteOpenHelper helper;

    private static final AuthorForbiddenDb INSTANCE =
            new AuthorForbiddenDb();

    public static AuthorForbiddenDb getInstance() {
        return INSTANCE;
    }

    public void queryForbidden(final String key, final LoadCallback callback) {
        if (callback == null) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<AuthorInfo> authors = new ArrayList<>();
                // The selection compares the first length(key) characters of uid with key, which
                // is a prefix match. The key is passed twice to fill both placeholders. Example:
                // key "ab" matches uid "ab12" but not uid "a1".
                Cursor cursor = db().query(TABLE, null, "substr(" + COLUMN_UID + ", 1, length(?)) = ?",
                        new String[]{key, key}, null, null, null);
                while (cursor.moveToNext()) {
                    authors.add(authorFromCursor(cursor));
                }
                cursor.close();
                // The callback runs even when no rows match, and then gets an empty list.
                notifyLoaded(callback, authors, true);
            }
        });
    }

    public void saveForbidden(final AuthorInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // CONFLICT_REPLACE overwrites any row with the same uid primary key, so saving one
                // author twice leaves a single row.
                db().insertWithOnConflict(TABLE, null, toContentValues(info), SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public void deleteForbidden(final String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Deletion matches author_id, not the prefixed uid, so callers pass the bare
                // author id.
                db().delete(TABLE, COLUMN_AUTHOR_ID + " = ?", new String[]{uid});
            }
        });
    }

    private void notifyLoaded(final LoadCallback callback,
            final List<AuthorInfo> authors, final boolean async) {
        // Posting through runOnMainThread means onLoaded, and so the cache's map update, never
        // runs on the executor thread that did the query.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(authors);
                }
            }
        });
    }

    public static AuthorInfo authorFromCursor(Cursor cursor) {
        // A null cursor gives null. Otherwise the returned author has only its id and forbidden flag
        // (setDownloaded, read back by isPlaying) set.
        if (cursor == null) {
            return null;
        }
        AuthorInfo info = new AuthorInfo();
        info.setUid(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR_ID)));
        info.setDownloaded(true);
        return info;
    }

    public static ContentValues toContentValues(AuthorInfo info) {
        if (info == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        // The prefix makes every author's uid start with the same string, so queryForbidden can
        // select all rows with one prefix match, while the uid stays unique per author.
        String uid = "xxxxxxx" + info.getUid();
        cv.put(COLUMN_UID, uid);
        cv.put(COLUMN_AUTHOR_ID, info.getUid());
        return cv;
    }

    /**
     * Synchronized, so concurrent background tasks create only one helper. onCreate runs only when
     * the database file is first made, and it creates the table with uid as the primary key.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(AppContext.getContext(), "author_forbidden.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_UID + " TEXT PRIMARY KEY, "
                            + COLUMN_AUTHOR_ID + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public interface LoadCallback {

        void onLoaded(List<AuthorInfo> authors);

    }
}
