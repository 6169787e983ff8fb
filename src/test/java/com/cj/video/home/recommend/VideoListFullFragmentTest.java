/*
 * Checks that the full-screen video list fragment, once added to a bare activity, requests
 * index/list from a local ContentServer and fills its RecyclerView. One server is started for the
 * whole class in startServer, and AppHost.pointHostsAt routes the app's hosts to it before any
 * fragment is built; stopServer shuts it down after the last test. The test then waits on three
 * conditions in order: the request, the filled list, and the first row's author.
 */
package com.cj.video.home.recommend;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen video list asks the server for index/list and fills its list. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFullFragmentTest {
    /**
     * Static so that the class-level setup and teardown methods can reach it.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void loadsIndexList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Created as HomeFragment does: no arguments, shown as a pager page.
        VideoListFullFragment fragment = new VideoListFullFragment();
        // Marked visible before the commit, as a selected pager page would be.
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Each condition is re-checked until it holds or 5000 ms pass; the request is checked
        // before the list, so a failure shows which step stalled.
        assertTrue("index/list requested", AppHost.runUntil(5000, () -> server.hits("index/list") > 0));
        RecyclerView list = fragment.getView().findViewById(R.id.list_full_recycler);
        // More than one item is required, so an adapter holding a single row does not pass.
        assertTrue("list filled", AppHost.runUntil(5000, () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > 1));
        // The first row is laid out and its portrait content shows the video's author.
        assertTrue("row shows its author", AppHost.runUntil(5000, () -> {
            // The first child is read only once one exists, so the check returns false rather than
            // throwing before layout has run.
            TextView name = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.author_name) : null;
            return name != null && name.isShown() && "Lake Sounds".contentEquals(name.getText());
        }));
    }
}
