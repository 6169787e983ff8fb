/*
 * Drives SquareVideoLoader, built on a DanmuSecondaryRequestLoader for the square/hot URL, with
 * paging on and pages of 5. Its data comes from a ContentServer started with AppHost.serve. The
 * listener turns each callback into a string in events: selectItem records a finished load of a
 * page, and setItemTitle records a failure with its code. awaitEvent pumps the main looper until
 * one event arrives. The other two tests parse SquareItem and SquareSection JSON directly, with no
 * server involved.
 */
package com.cj.video.home.discovery.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.video.DanmuSecondaryRequestLoader;
import app.video.PagedItemStore;

/** The square (hot) list against the content server's square/hot: pages, the max_id cursor, the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SquareVideoLoaderTest {
    private ContentServer server;
    /**
     * Filled by the listener; awaitEvent takes out one entry at a time, so each load must produce
     * exactly one callback.
     */
    private final List<String> events = new ArrayList<>();
    private SquareVideoLoader loader;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
        loader = new SquareVideoLoader(new DanmuSecondaryRequestLoader(ApiUrls.getSquareHotUrl()));
        loader.setSupportPaging(true);
        loader.resetPageSize(5);
        // The listener's getItems hands back the loader's own list.
        loader.setListener(new PagedItemStore<FeedItem>() {
            @Override
            public void setItemTitle(int position, String title) {
                events.add("failed " + position);
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public void selectItem(int position) {
                events.add("loaded " + position);
            }

            @Override
            public List<FeedItem> getItems() {
                return loader.getItems();
            }
        });
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    @Test
    public void pagesAppendAfterTheCursorUntilTheEnd() {
        loader.reload();
        assertEquals("loaded 0", awaitEvent());
        assertEquals(5, loader.getItems().size());
        SquareItem first = (SquareItem) loader.getItems().get(0);
        // most viewed first: v8 by "Slow Roads"
        assertEquals("v8", first.getVideoItem().getId());
        assertEquals("Slow Roads", first.getRecommender().getName());
        // the cursor is the first item's recommender and goes only on appending requests
        assertEquals("u?a=1&max_id=a3", loader.appendOtherParam("u?a=1", 1));
        assertEquals("u?a=1", loader.appendOtherParam("u?a=1", 0));
        assertEquals(SquareLayoutProvider.TYPE_NORMAL, new SquareLayoutProvider().resolveViewType(0, first));

        // The second page adds the remaining 3 of the server's 8 videos, so 5 + 3 = 8.
        loader.loadData(1);
        assertEquals("loaded 1", awaitEvent());
        assertEquals(8, loader.getItems().size());
        assertFalse(loader.isLoadEmpty());

        // A third load finds nothing left. The failure reports ERRNO_NO_MORE as its position, the
        // list keeps its 8 items and isLoadEmpty turns true.
        loader.loadData(1);
        assertEquals("failed " + ContentServer.ERRNO_NO_MORE, awaitEvent());
        assertEquals(8, loader.getItems().size());
        assertTrue(loader.isLoadEmpty());

        // a reload starts the list over instead of appending to it
        loader.reload();
        assertEquals("loaded 0", awaitEvent());
        assertEquals(5, loader.getItems().size());
    }

    @Test
    public void aPlaylistRowGetsThePlaylistLayoutAndOtherKindsAreDropped() throws Exception {
        SquareItem playlist = new SquareItem();
        // A playlist ctype parses to true, and the row takes the playlist layout. A ctype of img
        // parses to false, which drops the row.
        assertTrue(playlist.parse(new org.json.JSONObject("{\"video_detail\":{\"ctype\":\"playlist\","
                + "\"playlist_info\":{\"id\":\"p1\",\"title\":\"Walks\",\"video_count\":\"3\"}}}")));
        assertEquals("p1", playlist.getPlaylistItem().getId());
        assertEquals(SquareLayoutProvider.TYPE_PLAY_LIST, new SquareLayoutProvider().resolveViewType(0, playlist));
        assertFalse(new SquareItem().parse(new org.json.JSONObject("{\"video_detail\":{\"ctype\":\"img\"}}")));
    }

    @Test
    public void bannersOfAChannelSectionStayOnLaterParses() throws Exception {
        SquareSection section = new SquareSection();
        // The second recommend item has no image_url and is left out, so only one of the two
        // remains.
        section.parse(new org.json.JSONObject("{\"banner_left\":\"l1\",\"rec_pos\":{\"items\":"
                + "[{\"image_url\":\"i1\",\"title\":\"t1\",\"link\":\"k1\"},{\"title\":\"no image\"}]}}"));
        assertEquals("l1", section.getLeftBanner());
        assertEquals(1, section.getRecommendList().size());
        assertEquals("k1", section.getRecommendList().get(0).getLink());

        // Once isChannel is set, a later parse keeps the earlier left banner and recommend list
        // instead of replacing them.
        section.isChannel = true;
        section.parse(new org.json.JSONObject("{\"banner_left\":\"l2\"}"));
        assertEquals("l1", section.getLeftBanner());
        assertEquals(1, section.getRecommendList().size());
    }

    /**
     * Idles the main looper so that posted callbacks run, for up to 10 seconds. It fails unless
     * exactly one event was recorded, then removes that event and returns it.
     */
    private String awaitEvent() {
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(1, events.size());
        return events.remove(0);
    }
}
