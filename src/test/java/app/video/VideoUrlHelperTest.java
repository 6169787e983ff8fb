/*
 * Parses a playlist item from the server's video/info answer for v2 with streaming_data removed,
 * so the item has no play address, and asks VideoUrlHelper to fill it in. The test passes when the
 * query starts, its callback runs within ten seconds of running the main looper, video/play is hit
 * once, and the item then carries a note ending in the server's clip path.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An item without play addresses gets them from video/play before it is played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoUrlHelperTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    @Test
    public void queriesPlayUrlsWhenItemHasNone() throws Exception {
        JSONObject json = ServerJson.data(server, "video/info?video_id=v2");
        // With the streams removed, isPlaylistLive reads true; once the addresses are filled in it
        // reads false, and that switch is what the assertions check.
        json.remove("streaming_data");
        PlaylistItem item = (PlaylistItem) FeedItemParser.parseFeedItem(json);
        assertTrue(item.isPlaylistLive());

        AtomicBoolean done = new AtomicBoolean();
        // A true return means the query was started; the callback only sets a flag, and the loop
        // below runs the main looper so that a callback posted there can run.
        assertTrue(VideoUrlHelper.queryVideoUrl(RuntimeEnvironment.getApplication(), item,
                () -> done.set(true), false, ""));
        long end = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(done.get());
        assertEquals(1, server.hits("video/play"));
        assertFalse(item.isPlaylistLive());
        assertTrue(item.getPlaylistNote(), item.getPlaylistNote().endsWith("/media/clip.mp4"));
    }
}
