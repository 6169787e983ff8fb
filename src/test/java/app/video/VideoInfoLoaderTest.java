/*
 * Runs the detail page's loaders against a content server started for each test. VideoInfoLoader
 * is given only an id, and two loadData calls have to reach video/info once and video/related
 * once, each call handing one list to the listener. VideoLoadTask's play has to ask video/info
 * again only after the item's stream metadata is marked stale. Server hit counts are the proof,
 * and await runs the main looper while background requests answer in real time.
 */
package app.video;

import static org.junit.Assert.assertEquals;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detail page's data, video/info and video/related. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoInfoLoaderTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    /** With only an id the info is fetched first; once held, loading goes on to the related list. */
    @Test
    public void fetchesInfoWhenMissingThenRelated() {
        Listener listener = new Listener();
        VideoInfoLoader loader = new VideoInfoLoader("v4", listener);

        loader.loadData();
        // The listener only collects lists, so the number of lists is the signal that a load has
        // finished.
        await(() -> listener.lists.size() == 1);
        assertEquals("v4", listener.lists.get(0).get(0).getId());

        loader.loadData();
        await(() -> listener.lists.size() == 2);
        // Each endpoint counted once shows that the second loadData reused the info fetched by the
        // first call instead of asking again.
        assertEquals(1, server.hits("video/info"));
        assertEquals(1, server.hits("video/related"));
        // the same author's other video comes first
        assertEquals("v5", listener.lists.get(1).get(0).getId());
    }

    /** The play task asks video/info again only when the item it holds has expired streams. */
    @Test
    public void playTaskRefetchesOnlyExpiredItem() {
        VideoLoadTask task = new VideoLoadTask("v1");
        task.play();
        await(() -> task.getState() == VideoLoadTask.STATE_READY);
        assertEquals(1, server.hits("video/info"));

        PlaylistItem item = task.getVideoInfo2();
        task.play();
        await(() -> task.getState() == VideoLoadTask.STATE_READY);
        assertEquals(1, server.hits("video/info"));

        // Setting the first stream metadata's parse time to 0 makes the held item count as
        // expired, so the next play has to fetch video/info a second time.
        item.getPlaylistResources().getFirstMeta().setParsedAt(0);
        task.play();
        // Waits for the second hit as well, because the task's state may still read ready from the
        // previous play.
        await(() -> server.hits("video/info") == 2 && task.getState() == VideoLoadTask.STATE_READY);
    }

    private static void await(java.util.function.BooleanSupplier done) {
        AppHost.waitFor(10000, done);
    }

    private static class Listener implements VideoListLoader.VideoListListener {
        /**
         * A CopyOnWriteArrayList lets the test thread poll the size while lists are added from
         * whichever thread delivers them.
         */
        final List<List<? extends FeedItem>> lists = new CopyOnWriteArrayList<>();

        @Override
        public boolean isListEmpty() {
            return lists.isEmpty();
        }

        @Override
        public void onDataLoaded2(List<? extends FeedItem> list) {
            lists.add(list);
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onLoadStateChanged(int loadState) {
        }
    }
}
