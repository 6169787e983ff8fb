/*
 * Pages a channel feed through a local server's index/list path. The first answer holds v1 and v2,
 * the second holds v3, and the third ends the feed. Source plays the list screen: reload counts a
 * successful answer, and updateItem counts a failed one. The await method waits on that count, so
 * each requestLoad is followed by exactly one more answer before the next check.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The channel feed pages through index/list until the server answers errno 10009. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeFeedLoaderTest {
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
    public void pagesThroughChannelUntilNoMoreData() {
        VideoFeed feed = FeedManager.getInstance().getOrCreateFeed("homemusic", "tab_home_music");
        // The source's title is this URL, the index/list address for the channel.
        Source source = new Source(ApiUrls.buildIndexListUrl(2, null, "3"));
        feed.setDataSource(source);

        feed.loadData();
        await(source, 1);
        // After each answer getVideos holds only the page just loaded: the second check sees v3
        // alone, not v1 to v3.
        assertEquals(Arrays.asList("v1", "v2"), ids(feed.getVideos()));

        feed.requestLoad(true);
        await(source, 2);
        assertEquals(Arrays.asList("v3"), ids(feed.getVideos()));

        feed.requestLoad(true);
        await(source, 3);
        assertEquals(AbstractDataLoader.LOAD_STATE_FINISHED, ((AbstractDataLoader) feed).getLoadState());
        // Once the feed is finished, requestLoad refuses with false and sends nothing, so the hit
        // count stays at 3.
        assertFalse(feed.requestLoad(true));
        assertEquals(3, server.hits("index/list"));
        // The closing answer arrived through reload and not through updateItem, so the end of the
        // feed is not counted as a failure.
        assertEquals(0, source.failures);
    }

    private static List<String> ids(List<FeedItem> items) {
        List<String> ids = new ArrayList<>();
        for (FeedItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Polls the main looper for up to 10 seconds; on timeout, the final assert reports the count
     * that was reached.
     */
    private static void await(Source source, int answers) {
        long end = System.currentTimeMillis() + 10000;
        while (source.answers < answers && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(answers, source.answers);
    }

    /** The list screen's side of the feed: where to load from, and the answers. */
    private static class Source implements PagedDataSource<FeedItem> {
        private final String url;
        /**
         * volatile, so counts written from another thread are visible to the polling loop in
         * await.
         */
        volatile int answers;
        volatile int failures;

        Source(String url) {
            this.url = url;
        }

        @Override
        public void reload() {
            answers++;
        }

        @Override
        public void release() {
        }

        @Override
        public List<FeedItem> getItems() {
            // A fresh empty list on each call: the screen holds no items of its own.
            return new ArrayList<>();
        }

        @Override
        public void updateItem(int errno, String url) {
            // A failure also counts as an answer, so await returns promptly and the failure assert
            // below can report it.
            failures++;
            answers++;
        }

        @Override
        public String getTitle() {
            return url;
        }
    }
}
