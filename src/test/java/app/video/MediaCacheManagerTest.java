package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.cj.video.player.exoplayer.SourceHelper;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.utils.AppContext;
import com.google.android.exoplayer3.upstream.cache.SimpleCache;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 21: the next videos of a list are fetched ahead into the media cache, under their vid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaCacheManagerTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // as the application's start does
        VpnConfigManager.INSTANCE.start(app);
        SourceHelper.initDataSourceFactory(app);
    }

    @After
    public void tearDown() {
        MediaCacheManager.INSTANCE.cancelList();
        // the cache outlives the test in this JVM: later player tests must fetch from the server
        SimpleCache cache = SourceHelper.getMediaCache(RuntimeEnvironment.getApplication());
        for (String key : cache.getKeys()) {
            cache.removeResource(key);
        }
        server.stop();
    }

    @Test
    public void listVideosArePrefetchedUnderTheirVid() throws Exception {
        FeedItem item = FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v1"));
        List<FeedItem> list = Collections.singletonList(item);
        SimpleCache cache = SourceHelper.getMediaCache(RuntimeEnvironment.getApplication());

        MediaCacheManager.INSTANCE.cacheList(list);
        long end = System.currentTimeMillis() + 10000;
        while (cache.getCachedBytes(item.getVid(), 0, 1024) < 1024 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1024, cache.getCachedBytes(item.getVid(), 0, 1024));
        assertTrue(server.hits("media/clip.mp4") >= 1);
    }
}
