/*
 * Runs one download end to end under Robolectric. A local ContentServer serves a clip, and a
 * DownloadInfo row is inserted into the download database. DownloadManager2 then starts the
 * download, and the test polls that row's status until it is SUCCESS. Last it compares the saved
 * file's length with the bundled resource. setUp must start the server, mount external storage,
 * initialise OkDownload and register the bound DownloadService before start() is called, and
 * tearDown stops the server after each test.
 */
package com.cj.video.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.dalvavex.utils.StorageUtil;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.video.DownloadDatabase;
import app.video.DownloadManager2;
import app.video.DownloadRepository;
import app.video.OkDownloadHelper;

/** A download handed to the download service is fetched by OkDownload and its row in download.db follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest {
    /**
     * A fresh server for each test; its baseUrl forms every download URL built in start().
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // Reports external storage as mounted before any save path under the SD-card directory is
        // used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            OkDownloadHelper.init();
        } catch (IllegalArgumentException alreadySet) {
            // OkDownload's singleton was set by an earlier test in this sandbox
        }
        // The host's part: the system creates the manifest's DownloadService when the client binds it.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        // Creates the service and maps a bind of this intent to its binder, so bindService on the
        // application reaches this instance.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), service.onBind(intent));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The download runs asynchronously, so each check waits up to 20000 ms rather than asserting
     * at once.
     */
    private static void await(java.util.function.BooleanSupplier done) {
        AppHost.waitFor(20000, done);
    }

    /**
     * Reads one integer column of the row whose video_id equals recordId. It returns 0 when no row
     * matches, so a missing row and a stored 0 look the same. The column name is concatenated into
     * the SQL, so callers pass a DownloadColumns constant.
     */
    private static int columnInDb(String recordId, String column) {
        try (Cursor c = DownloadDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM " + DownloadDatabase.TABLE_NAME
                        + " WHERE " + DownloadDatabase.DownloadColumns.VIDEO_ID + " = ?", new String[]{recordId})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static int statusInDb(String recordId) {
        return columnInDb(recordId, DownloadDatabase.DownloadColumns.DOWNLOAD_STATUS);
    }

    /**
     * Uses the same id for recordId and videoId, because the status lookup filters on video_id.
     * For example, mediaPath media/clip.mp4 gives baseUrl + "/media/clip.mp4". The row is inserted
     * before startDownload, so status changes have a row to land in.
     */
    private DownloadInfo start(String id, String mediaPath, File file) {
        DownloadInfo info = new DownloadInfo();
        info.recordId = id;
        info.videoId = id;
        info.downloadUrl = server.baseUrl() + "/" + mediaPath;
        info.downloadSavePath = file.getPath();
        DownloadRepository.getInstance().insert(info, null);
        DownloadManager2.getInstance().startDownload(info);
        return info;
    }

    @Test
    public void clipDownloadCompletesAndIsRecorded() throws Exception {
        // Saves under download/video inside the SD-card path.
        File file = new File(StorageUtil.getSdCardPath(), "download/video/v8.mp4");
        start("v8", "media/clip.mp4", file);

        await(() -> statusInDb("v8") == DownloadStatus.SUCCESS);
        // The downloaded file must have the same byte length as the classpath copy of the clip, so
        // a partial file fails.
        assertEquals(new File(getClass().getResource("/com/cj/tubebrowser/server/content/clip.mp4").toURI()).length(),
                file.length());
    }
}
