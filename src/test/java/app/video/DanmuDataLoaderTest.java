/*
 * Reads a video's info from a local ContentServer, then lets DanmuDataLoader fetch that video's
 * bullet comments. The test checks the comments held in each container, the finished load state,
 * and that a later position change sends nothing more to the server. A new server is started for
 * each test and stopped afterwards, so hit counts start at zero.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bullet comments come from captions/list on the danmu host, one window of seconds at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmuDataLoaderTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    /** The window from the play position is capped at the video's length; past it nothing more is asked. */
    @Test
    public void loadsWindowUpToVideoEnd() throws Exception {
        FeedItem video = FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v8"));
        DanmuDataLoader loader = new DanmuDataLoader(video);

        loader.loadData();
        // Loading completes asynchronously, so this polls for up to 10 seconds and runs the main
        // looper on each pass to deliver the results.
        long end = System.currentTimeMillis() + 10000;
        while (loader.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("hungry now", loader.getContainer(0).get(0).text);
        assertEquals("looks tasty", loader.getContainer(1).get(0).text);
        assertEquals("been there", loader.getContainer(2).get(0).text);
        // Only indexes 0 to 2 hold comments; no container exists at index 3.
        assertNull(loader.getContainer(3));
        assertEquals(AbstractDataLoader.LOAD_STATE_FINISHED, loader.getLoadState());

        // The load is already finished here, so the hit count below stays at the single request
        // made by loadData.
        loader.onPositionChanged(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.hits("captions/list"));
    }
}
