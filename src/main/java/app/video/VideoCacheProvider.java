/*
 * Wraps the shared CacheDbHelper database for one category table, with query, insert, update,
 * delete and clear calls. A URI ending at video_list selects the whole table; one with an extra
 * segment selects the row whose video_id equals that segment. Query, insert, update2 and the
 * delete calls return null or 0 when CursorUtils yields no database.
 */
package app.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.CursorUtils;
import com.dalvavex.utils.LogUtils;

public class VideoCacheProvider {

	private static final String TAG = "CacheProvider";

	private static final int CODE_VIDEO_LIST = 1;
	private static final int CODE_VIDEO_ID = 2;

	private static final String BASE_URI_STRING = "content://" + "hotrizon_video_cache" + "/video_list";
	public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING);
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI("hotrizon_video_cache", "video_list", CODE_VIDEO_LIST);
		URI_MATCHER.addURI("hotrizon_video_cache", "video_list/*", CODE_VIDEO_ID);
	}

	public static Uri buildVideoUri(String title) {
		StringBuilder builder = new StringBuilder(BASE_URI_STRING);
		builder.append('/').append(Uri.encode(title));

		return Uri.parse(builder.toString());
	}

	/**
	 * The content type is used as the table name, and the table is created during construction.
	 */
	public VideoCacheProvider(String contentType) {
		initialize(AppContext.getContext(), contentType);
	}

	private CacheDbHelper dbHelper;

	private boolean initialize(Context context, String tableName) {
		LogUtils.debug(TAG, "onCreate sdk:" +  Build.VERSION.SDK_INT + ",table:" + tableName);

		if (this.dbHelper == null) {
			this.dbHelper = CacheDbHelper.getInstance();
		}

		SQLiteDatabase db = CursorUtils.getWritableDatabase(this.dbHelper);
		this.dbHelper.createTable(db, tableName);

		return true;
	}

    /**
     * The caller picks the table; the URI only decides whether a video_id filter is added. An
     * unmatched URI throws IllegalArgumentException, which the manager's loads catch.
     */
    public Cursor query(String tableName, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		LogUtils.debug(TAG, "query");

		SQLiteDatabase db = CursorUtils.getReadableDatabase(this.dbHelper);
		if (db == null) {
			return null;
		} 

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case CODE_VIDEO_LIST:
			queryBuilder.setTables(tableName);
			break;
		case CODE_VIDEO_ID:
			queryBuilder.setTables(tableName);
			queryBuilder.appendWhere(VideoDbSchema.COLUMN_VIDEO_ID + " = ");
			// Segment 0 is video_list and segment 1 is the decoded title; appendWhereEscapeString
			// quotes it as an SQL literal.
			queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return CursorUtils.query(queryBuilder, db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns the new row id, or 0 when there is no database or the disk is full. Other exceptions
     * propagate.
     */
    public long insert(String tableName, ContentValues values) {
		LogUtils.debug(TAG, "insert");

		long rowID = 0L;
		try {
			SQLiteDatabase db = CursorUtils.getWritableDatabase(this.dbHelper);
			if (db != null) {
				rowID = CursorUtils.insert(db, tableName, null, values);
				LogUtils.debug(TAG, "insert finish " + rowID);
			}
		} catch (SQLiteFullException e) {
			e.printStackTrace();
		}

		return rowID;
	}

    public int update2(String tableName, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = CursorUtils.getWritableDatabase(this.dbHelper);
		if (db == null) {
			return 0;
		}

		int count = CursorUtils.update(db, tableName, values, selection, selectionArgs);

		LogUtils.debug(TAG, "update() count: " + count);
		return count;
	}

	/**
	 * Runs raw SQL as given and always returns 0.
	 */
	public int deleteRecord(String sql) {
		SQLiteDatabase db = CursorUtils.getWritableDatabase(this.dbHelper);
		if (db != null) {
			LogUtils.debug(TAG,	"deleteRecord " + sql);
			CursorUtils.execSql(db, sql);
		}

		return 0;
	}

    public int delete(String selection, String[] selectionArgs) {
		return deleteFormatted(selection, selectionArgs);
	}

    /**
     * The selection is a format string with positional placeholders, such as SQL_DELETE_BY_ID.
     * Without arguments nothing is executed, and 0 is always returned.
     */
    private int deleteFormatted(String selection, String[] selectionArgs) {
		SQLiteDatabase db = CursorUtils.getWritableDatabase(this.dbHelper);
		if (db != null) {
			if (selectionArgs != null && selectionArgs.length > 0) {
				// Quotes are doubled so that values cannot break out of SQL string literals
				Object[] escapedArgs = new Object[selectionArgs.length];
				for (int i = 0; i < selectionArgs.length; i++) {
					escapedArgs[i] = selectionArgs[i] == null ? null : selectionArgs[i].replace("'", "''");
				}
				// Example: SQL_DELETE_BY_ID with {"t", "it's"} gives delete from t where video_id
				// = 'it''s';
				selection = String.format(selection, escapedArgs);
				LogUtils.debug(TAG, "deleteRecord " + selection);
				CursorUtils.execSql(db, selection);
			}
		}

		return 0;
    }

	/**
	 * Any failure, including a missing database, is logged instead of thrown.
	 */
	public int clearTable(String tableName) {
		try {
			SQLiteDatabase db = CursorUtils.getWritableDatabase(this.dbHelper);
			db.execSQL("DELETE FROM " + tableName);
		} catch (Exception e) {
			LogUtils.error(TAG, "clearTable error", e);
		}

		return 0;
	}

    public String getType(Uri uri) {
        return null;
    }
}
