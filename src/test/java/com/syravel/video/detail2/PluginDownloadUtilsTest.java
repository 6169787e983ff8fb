/*
 * A Robolectric test on a plain Application that parses video v8 from the local server's info
 * answer and calls startDownload. It then checks the string array that DownloadHelper records in
 * its static lastRequest.
 */
package com.syravel.video.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.qihoo.browser.browser.download.DownloadHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The download button hands the video's play url and title to the host's download helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginDownloadUtilsTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // lastRequest is static, so it is cleared before each test; otherwise an earlier test's
        // request could satisfy the checks.
        DownloadHelper.lastRequest = null;
    }

    @After
    public void tearDown() {
        // Each test gets its own server, stopped here.
        server.stop();
    }

    @Test
    public void handsVideoToHostDownloadHelper() throws Exception {
        PlaylistItem video = (PlaylistItem) FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v8"));

        assertTrue(PluginDownloadUtils.hasDownloadFunction());
        PluginDownloadUtils.startDownload(video);

        String[] request = DownloadHelper.lastRequest;
        String title = video.getPlaylistRegion();
        // Element 0 is the play url; only its ending is checked, and the element is also the
        // failure message.
        assertTrue(request[0], request[0].endsWith("/media/clip.mp4"));
        // subList(1, 6) covers elements 1 to 5; title is the item's getPlaylistRegion value.
        assertEquals(Arrays.asList(title, title + ".mp4", "player", "youtux", title),
                Arrays.asList(request).subList(1, 6));
    }
}
