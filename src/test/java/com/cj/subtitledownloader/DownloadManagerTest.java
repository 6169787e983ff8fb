/*
 * Tests the subtitle DownloadManager against a content server started for each test, with external
 * storage shadowed as mounted and an OkDownload singleton in place. One test registers a listener
 * and starts a request for a subtitle file saved under download/subtitle on the sd card path. It
 * waits up to fifteen seconds for a completed or failed state, then checks completion, the task id
 * lookup and the file's text. The other test checks that starting the same URL twice returns one
 * task id.
 */
package com.cj.subtitledownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.utils.StorageUtil;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A subtitle track's cdn_url is fetched into download/subtitle on the sd card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // Storage is marked as mounted before StorageUtil gives the sd card path that the download
        // below writes under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier test in this sandbox
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsTrackIntoSubtitleFolder() throws Exception {
        // The loop below waits while this value is still 0, and the listener stores only the
        // completed or failed state in it, so progress and other state changes keep the loop
        // waiting.
        final AtomicInteger finalState = new AtomicInteger();
        DownloadManager.getInstance().addListener(new DownloadListener() {
            @Override
            public void onProgress(int taskId, long writtenBytes, long totalBytes) {
            }

            @Override
            public void onStateChanged(int taskId, int state) {
                if (state == STATE_COMPLETED || state == STATE_FAILED) {
                    finalState.set(state);
                }
            }
        });
        DownloadRequest request = new DownloadRequest();
        request.url = server.baseUrl() + "/media/clip.en.srt";
        request.savePath = new File(StorageUtil.getSdCardPath(), "download/subtitle/v1/en_auto.srt").getPath();
        request.name = request.savePath;

        int id = DownloadManager.getInstance().startTask(request);
        long end = System.currentTimeMillis() + 15000;
        // Each pass runs the main looper, so listener callbacks posted there are delivered while
        // the download runs on other threads.
        while (finalState.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(DownloadListener.STATE_COMPLETED, finalState.get());
        // findTaskId has to map the same request back to the id that startTask returned.
        assertEquals(id, DownloadManager.getInstance().findTaskId(request));
        String text = new String(Files.readAllBytes(new File(request.savePath).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("A calm morning"));
    }

    @Test
    public void startingTheSameUrlTwiceKeepsOneTask() {
        String url = server.baseUrl() + "/media/clip.fr.srt";
        int id = DownloadManager.getInstance().startByUrl(url);
        // The second start has to find the existing task by its URL instead of adding a new one,
        // so both calls return the same id.
        assertEquals(id, DownloadManager.getInstance().startByUrl(url));
    }
}
