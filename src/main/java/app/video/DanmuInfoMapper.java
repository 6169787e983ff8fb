/*
 * Converts DanmuDownloadInfo to and from database rows using the columns video_id and
 * download_save_path. Both methods return null for null input, so callers must check the result.
 */
package app.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvavex.utils.CursorUtils;

public class DanmuInfoMapper {
    public static ContentValues toContentValues(DanmuDownloadInfo downloadInfo) {
        ContentValues contentValues = null;
        if (downloadInfo != null) {
            contentValues = new ContentValues();
            contentValues.put("video_id", downloadInfo.videoId);
            contentValues.put("download_save_path",downloadInfo.downloadPath);
        }

        return contentValues;
    }

    public static DanmuDownloadInfo fromCursor(Cursor cursor) {
        DanmuDownloadInfo info = null;
        if (cursor != null) {
            info = new DanmuDownloadInfo();
            // Reads the cursor's current row; the caller must have moved the cursor to a valid row
            // first.
            info.videoId = CursorUtils.getString(cursor,"video_id");
            info.downloadPath = CursorUtils.getString(cursor,"download_save_path");
        }
        return info;
    }
}
