/*
 * Checks that DownloadInfo.fromCursor reads a cursor row by column name and leaves absent columns
 * at their defaults. It builds a four-column MatrixCursor under Robolectric so the Android cursor
 * class runs on the JVM.
 */
package com.cj.video.downloader.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadInfoTest {

    @Test
    public void readsColumnsByNameAndDefaultsTheMissingOnes() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"download_speed", "video_title", "video_id", "video_watch_count"});
        cursor.addRow(new Object[] {1.5, "Title", "v1", 42L});
        cursor.moveToFirst();

        DownloadInfo info = DownloadInfo.fromCursor(cursor);

        // The value of the video_id column is read into recordId.
        assertEquals("v1", info.recordId);
        assertEquals("Title", info.videoTitle);
        assertEquals(42L, info.videoWatchCount);
        assertEquals(1.5, info.downloadSpeed, 0);
        // The cursor has no comment-count or user-name column, so the long stays 0 and the
        // reference stays null.
        assertEquals(0L, info.videoCommentCount);
        assertNull(info.userName);
    }
}
