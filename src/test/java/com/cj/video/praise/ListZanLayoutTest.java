/*
 * Tests the like button layout against a local ContentServer, with a new server for each test.
 * Each test loads a real video through VideoLoadTask, waits until it is ready and binds its
 * FeedItem to a ListZanLayout built by hand. It then drives the layout either by clicks or by
 * onResult calls. Clicks must update the item's liked flag and the count text at once and reach
 * the server as user/zan/do requests. onResult must apply a matching result only once and ignore a
 * result for another video.
 */
package com.cj.video.praise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.newstart.video.datamanager.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.video.VideoLoadTask;

/** The praise button sends user/zan/do and keeps the count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListZanLayoutTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    /** A tap likes (count + 1), a second tap unlikes; each goes to the server. */
    @Test
    public void tapLikesThenUnlikes() {
        VideoLoadTask task = new VideoLoadTask("v1");
        task.play();
        // Waits up to 10000 ms for the load; the item is read only once the task is ready.
        await(() -> task.getState() == VideoLoadTask.STATE_READY);
        FeedItem item = task.getVideoInfo2();
        // The starting count comes from the server's data, so the expected counts are relative to
        // it.
        long before = item.getCommonCount().getZanCount();

        ListZanLayout layout = layout();
        layout.bindData(item, "detail");
        TextView count = layout.findViewById(R.id.like_count);

        // The flag and the text must change before any server answer; only the server's liked set
        // is waited for.
        layout.performClick();
        assertTrue(item.isTop());
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        await(() -> server.likedVideos().contains("v1"));

        layout.performClick();
        assertFalse(item.isTop());
        assertEquals(String.valueOf(before), count.getText().toString());
        // Both taps must have reached the server, and v1 must be gone from its liked set after the
        // second.
        await(() -> server.hits("user/zan/do") == 2 && !server.likedVideos().contains("v1"));
    }

    /** A server result for the shown video flips it once; the same result again changes nothing. */
    @Test
    public void serverResultFlipsOnce() {
        VideoLoadTask task = new VideoLoadTask("v2");
        task.play();
        await(() -> task.getState() == VideoLoadTask.STATE_READY);
        FeedItem item = task.getVideoInfo2();
        long before = item.getCommonCount().getZanCount();
        ListZanLayout layout = layout();
        layout.bindData(item, "detail");

        // The first true result for v2 raises the count by one; the repeat finds v2 already liked
        // and changes nothing.
        layout.onResult(true, "a1", "v2", "detail");
        layout.onResult(true, "a1", "v2", "detail");
        // This result is for v9, another video, so its false does not unlike v2.
        layout.onResult(false, "a1", "v9", "detail");
        assertTrue(item.isTop());
        assertEquals(before + 1, item.getCommonCount().getZanCount());
    }

    private static ListZanLayout layout() {
        // The children are made in code with the ids the layout looks up, and onFinishInflate is
        // called by hand because nothing is inflated.
        ListZanLayout layout = new ListZanLayout(RuntimeEnvironment.getApplication(), null);
        TextView count = new TextView(layout.getContext());
        count.setId(R.id.like_count);
        ImageView button = new ImageView(layout.getContext());
        button.setId(R.id.zan_btn);
        layout.addView(count);
        layout.addView(button);
        layout.onFinishInflate();
        return layout;
    }

    private static void await(java.util.function.BooleanSupplier done) {
        AppHost.waitFor(10000, done);
    }

}
