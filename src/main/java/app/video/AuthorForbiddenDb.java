package app.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.List;

/**
 * Every public method only schedules work on the background executor and returns at once. Save and
 * delete calls for the same author run in executor order.
 */
public class AuthorForbiddenDb {

    private static final String AUTHOR_FORBIDDEN_DB_TAG = "AuthorForbiddenDbManager";

    private static final AuthorForbiddenDb INSTANCE =
            new AuthorForbiddenDb();

    public static AuthorForbiddenDb getInstance() {
        return INSTANCE;
    }

    /**
     * A null callback returns before anything is scheduled.
     */
    public void queryForbidden(final String key, final LoadCallback callback) {
        if (callback == null) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void saveForbidden(final AuthorInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAuthorId())) {
            return;
        }
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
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
            }
        });
    }

    private void notifyLoaded(final LoadCallback callback,
            final List<AuthorInfo> authors, final boolean async) {
        // The callback is always delivered on the main thread.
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
        // A null cursor gives null. Otherwise the returned author has only its forbidden flag set.
        if (cursor == null) {
            return null;
        }
        AuthorInfo info = new AuthorInfo();
        info.setForbidden(true);
        return info;
    }

    public static ContentValues toContentValues(AuthorInfo info) {
        if (info == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        String uid = "xxxxxxx" + info.getAuthorId();
        return cv;
    }

    public interface LoadCallback {

        void onLoaded(List<AuthorInfo> authors);

    }
}
