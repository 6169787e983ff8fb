/*
 * Writes two feed items, parsed from the content server's video/info answers for v1 and v2, into
 * the cache under the channel name "music". It then loads that channel back through the
 * asynchronous loader and checks the count and the order by title. The server is started inside
 * the test and stopped after it, and the application context is set before the cache manager is
 * used.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.utils.AppContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Videos cached for a channel in QVideo.db come back from it, oldest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCacheManagerTest {
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cachedVideosAreLoadedBack() throws Exception {
        server = ContentServer.start();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        List<FeedItem> videos = new ArrayList<>();
        for (String id : new String[] {"v1", "v2"}) {
            videos.add(FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=" + id)));
        }
        VideoCacheManager.getInstance().writeAndTrim("music", videos, 100, true);

        final AtomicReference<List<FeedItem>> loaded = new AtomicReference<>();
        // The callback's result goes through an AtomicReference so the polling loop can see it
        // whichever thread delivers it, and the loop runs the main looper in 20 ms steps for up to
        // 5 seconds.
        VideoCacheManager.getInstance().loadVideos("music", (list, end) -> loaded.set(list), 10, true);
        long until = System.currentTimeMillis() + 5000;
        while (loaded.get() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // If the load times out, the reference is still null and this line fails with an exception
        // rather than an assertion message.
        assertEquals(2, loaded.get().size());
        assertEquals(videos.get(0).getTitle(), loaded.get().get(0).getTitle());
        assertEquals(videos.get(1).getTitle(), loaded.get().get(1).getTitle());
    }
}
