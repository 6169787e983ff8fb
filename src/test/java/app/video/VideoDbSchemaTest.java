/*
 * Builds a table from the schema's create template through UpgradeDbHelper, inserts two rows,
 * deletes one with the schema's delete template, and checks that exactly the other row remains.
 */
package app.video;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoDbSchemaTest {

    /**
     * Fills the create template with the table name followed by the seventeen column names in this
     * fixed order, which has to match the order of the template's placeholders or the names land
     * in the wrong places.
     */
    private static String createSql(String table) {
        return String.format(VideoDbSchema.SQL_CREATE_TABLE, table,
                VideoDbSchema.COLUMN_VIDEO_ID, VideoDbSchema.COLUMN_MEDIA_TYPE, VideoDbSchema.COLUMN_VIDEO_TITLE,
                VideoDbSchema.COLUMN_VIDEO_DESC, VideoDbSchema.COLUMN_VIDEO_URL, VideoDbSchema.COLUMN_VIDEO_IV_COVER,
                VideoDbSchema.COLUMN_TEXT_COMMENT, VideoDbSchema.COLUMN_TEXT_ZAN, VideoDbSchema.COLUMN_TEXT_CAI,
                VideoDbSchema.COLUMN_DETAIL_URL, VideoDbSchema.COLUMN_SHARE_URL, VideoDbSchema.COLUMN_USER_AVATAR,
                VideoDbSchema.COLUMN_USER_NAME, VideoDbSchema.COLUMN_USER_ID, VideoDbSchema.COLUMN_VIDEO_DURATION,
                VideoDbSchema.COLUMN_VIDEO_REQUEST_URL, VideoDbSchema.COLUMN_VIDEO_WATCH_COUNT);
    }

    @Test
    public void createsTableKeepsRowsAndDeletesById() {
        UpgradeDbHelper helper = new UpgradeDbHelper(RuntimeEnvironment.getApplication(), VideoDbSchema.DB_NAME,
                "video", createSql("video"), 1, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the id and title are set on each row, so the created table has to accept rows with
        // every other column left out.
        for (String id : new String[] {"a1", "b2"}) {
            ContentValues values = new ContentValues();
            values.put(VideoDbSchema.COLUMN_VIDEO_ID, id);
            values.put(VideoDbSchema.COLUMN_VIDEO_TITLE, "title " + id);
            db.insert("video", null, values);
        }
        // The delete template is filled with the table and then the id, which removes row a1, so
        // the count of 1 and the title "title b2" show the other row stayed.
        db.execSQL(String.format(VideoDbSchema.SQL_DELETE_BY_ID, "video", "a1"));
        Cursor c = db.query("video", null, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("title b2", c.getString(c.getColumnIndex(VideoDbSchema.COLUMN_VIDEO_TITLE)));
        c.close();
        helper.close();
    }
}
