/*
 * Launches the whole app through AppHost.launch until a MainActivity shows a Hot tab. It taps that
 * tab and finds the SquareFragment among the child fragments of the activity's fragments, then
 * checks the hot list served by a shared ContentServer. The list test checks the row count, the
 * first row's author and that the first row lies below the tab bar. The click tests read the last
 * fragment in the activity's manager and its arguments. The empty test makes square/hot answer
 * with nothing and expects the no-content layout. Before each test TagChannelStore is reset, and
 * after each the server is set to serve square/hot normally again.
 */
package com.cj.video.home.discovery.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.author.fragment.AuthorFragment;
import com.cj.video.home.title.tags.TagChannelStore;
import com.syravel.video.detail.fragment.VideoPlayDetailFragment;
import com.syravel.video.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the program's start, the Hot tab lists square/hot; a row opens its detail, its author the author page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SquareFragmentTest {
    private static ContentServer server;
    /**
     * Set by openHotTab; square() and pushedPage() read it, so they only work after the tab has
     * been opened.
     */
    private Activity top;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Before
    public void forgetChannels() {
        // the store is static; each test starts with this test's (empty) preferences
        TagChannelStore.reset();
    }

    @After
    public void serveHotAgain() {
        // Restores normal answers, so the empty setting of one test does not carry into the next.
        server.setSquareHotEmpty(false);
    }

    @Test
    public void hotTabListsSquareHot() throws Exception {
        RecyclerView list = hotList();
        // the server's 8 videos, most viewed first (v8 by Slow Roads), and the footer row
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Slow Roads", ((TextView) list.getChildAt(0).findViewById(R.id.author_name)).getText().toString());
        // the first row starts below the home tab bar, which lies over the page
        int[] row = new int[2];
        int[] bar = new int[2];
        list.getChildAt(0).getLocationOnScreen(row);
        View tabBar = top.findViewById(R.id.home_tube_tabs_root);
        tabBar.getLocationOnScreen(bar);
        // The row's top must be at or below the bar's bottom edge. For example, a bar at y=0 with
        // height 144 needs the row at y 144 or more.
        assertTrue(row[1] + " under the bar", row[1] >= bar[1] + tabBar.getHeight());
    }

    @Test
    public void rowOpensVideoDetail() throws Exception {
        hotList().getChildAt(0).performClick();
        Fragment page = pushedPage();
        assertTrue(String.valueOf(page), page instanceof VideoPlayDetailFragment);
        // The detail page carries the clicked video's id under param_video_id; v8 is the first and
        // most viewed row.
        assertEquals("v8", page.getArguments().getString("param_video_id"));
    }

    @Test
    public void authorOpensAuthorPage() throws Exception {
        hotList().getChildAt(0).findViewById(R.id.author_name).performClick();
        Fragment page = pushedPage();
        assertTrue(String.valueOf(page), page instanceof AuthorFragment);
        // a3 is the id of the first row's recommender, the same id the loader test sees as its
        // max_id cursor.
        assertEquals("a3", page.getArguments().getString(AuthorFragment.ARG_AUTHOR_ID));
    }

    @Test
    public void emptyAnswerShowsNoContent() throws Exception {
        // Set before the tab opens, so the first square/hot request already gets the empty answer.
        server.setSquareHotEmpty(true);
        View root = openHotTab().getView();
        assertTrue(AppHost.runUntil(5000, () -> server.hits("square/hot") > 0
                && root.findViewById(R.id.common_no_content_layout) != null
                && root.findViewById(R.id.common_no_content_layout).isShown()));
        // With no content the recycler is hidden as GONE, not merely left empty.
        assertEquals(View.GONE, root.findViewById(R.id.square_recycler).getVisibility());
    }

    private SquareFragment openHotTab() throws Exception {
        // Waits up to 5000 ms for a launched activity that is a MainActivity and already shows a
        // Hot tab.
        top = AppHost.launch(5000, a -> a instanceof MainActivity && hotTab(a) != null);
        hotTab(top).performClick();
        assertTrue(AppHost.runUntil(5000, () -> square() != null && square().getView() != null));
        return square();
    }

    /**
     * The tab strip's first child holds the tab views. Each one is cast to TextView and matched on
     * the text Hot. Returns null while the strip or its tabs are not built yet, which the launch
     * condition polls on.
     */
    private static View hotTab(Activity activity) {
        ViewGroup strip = activity.findViewById(R.id.home_tube_tabs);
        ViewGroup tabs = strip == null ? null : (ViewGroup) strip.getChildAt(0);
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            if ("Hot".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                return tabs.getChildAt(i);
            }
        }
        return null;
    }

    private RecyclerView hotList() throws Exception {
        RecyclerView list = openHotTab().getView().findViewById(R.id.square_recycler);
        // Waits for more than one laid-out child, so getChildAt(0) in the tests is a real row.
        assertTrue(AppHost.runUntil(5000, () -> server.hits("square/hot") > 0 && list.getChildCount() > 1));
        return list;
    }

    /**
     * Searches only one level of child fragments under each of the activity's fragments. Returns
     * null until a SquareFragment exists there.
     */
    private SquareFragment square() {
        for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof SquareFragment) {
                    return (SquareFragment) c;
                }
            }
        }
        return null;
    }

    /** the page the tap pushed on top of the home */
    private Fragment pushedPage() {
        // Runs the app for 200 ms, so the fragment transaction started by the tap has time to
        // commit before the list is read.
        AppHost.runFor(200);
        java.util.List<Fragment> pages = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
        // The newest fragment is last in the manager's list; this assumes the tap added exactly
        // one.
        return pages.get(pages.size() - 1);
    }
}
