/*
 * Tests the author page against one content server shared by the class and set up before the
 * application exists. One test launches the app to MainActivity, opens the hot tab and taps the
 * first row's author avatar. It checks that the author page opens for a3 with its title and header
 * bound, then taps a tuitui row to open the detail page for v8. Another test hosts an
 * AuthorFragment for a1 in a bare activity and walks its pager tabs, checking rank order and
 * playlists. The last checks that an unknown id shows the retry view.
 */
package com.cj.video.author.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.title.tags.TagChannelStore;
import com.syravel.video.detail.fragment.VideoPlayDetailFragment;
import com.syravel.video.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hot tab's author opens the author page; its tabs show the tuitui list, the videos by rank and the playlists from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AuthorFragmentTest {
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
    public void hotTabAuthorOpensAuthorPage() throws Exception {
        // Clears TagChannelStore before launch, so this test does not start from anything an
        // earlier test in the same JVM left in it.
        TagChannelStore.reset();
        // launch follows the activities that get started until MainActivity with its tab strip is
        // on top, or until 5000 ms of the app's time have passed.
        Activity main = AppHost.launch(5000, a -> a instanceof MainActivity && a.findViewById(R.id.home_tube_tabs) != null);
        // More than one tab view means index 1, clicked next, exists; the home's tabs appear only
        // after the channels load.
        assertTrue(AppHost.runUntil(5000, () -> tabs(main.findViewById(R.id.home_tube_tabs)).getChildCount() > 1));
        tabs(main.findViewById(R.id.home_tube_tabs)).getChildAt(1).performClick(); // Hot
        assertTrue(AppHost.runUntil(8000, () -> shown(main.getWindow().getDecorView(), R.id.author_avatar) != null));
        // shown searches depth first and returns the first visible match, so this is the avatar of
        // the topmost hot row.
        shown(main.getWindow().getDecorView(), R.id.author_avatar).performClick(); // the first hot row: v8 by a3
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // The author page is added to the activity's own fragment manager, so it is looked up
        // among the top-level fragments rather than among any fragment's children.
        assertTrue(AppHost.runUntil(2000, () -> child(fm.getFragments(), AuthorFragment.class) != null));
        AuthorFragment page = child(fm.getFragments(), AuthorFragment.class);
        assertEquals("a3", page.getArguments().getString("id"));
        TextView title = page.getView().findViewById(R.id.title_bar).findViewById(R.id.title);
        // Waits for both the title and three tuitui items, so the page's data and its first tab's
        // list have both arrived before the header and the rows are read.
        assertTrue(AppHost.runUntil(8000, () -> "Slow Roads".equals(title.getText().toString())
                && tuiItems(page) == 3));
        View header = page.getView().findViewById(R.id.author_header); // the author's header is bound too
        assertEquals("Slow Roads", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Trips at walking pace", ((TextView) header.findViewById(R.id.author_des)).getText().toString());
        // a tuitui row opens its video's detail page
        RecyclerView rows = child(page, AuthorTuiTuiFragment.class).getView().findViewById(R.id.recycler_view);
        // The recycler may not have a holder laid out for position 0 yet, so the looper runs until
        // it has one.
        assertTrue(AppHost.runUntil(2000, () -> rows.findViewHolderForAdapterPosition(0) != null));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // newest: v8
        assertTrue(AppHost.runUntil(2000, () -> child(fm.getFragments(), VideoPlayDetailFragment.class) != null));
        assertEquals("v8", child(fm.getFragments(), VideoPlayDetailFragment.class).getArguments().getString("param_video_id"));
    }

    @Test
    public void tabsShowTuiTuiRanksAndPlaylists() {
        // open hosts the page in a plain FragmentActivity, so this test skips the launcher and the
        // home screen.
        AuthorFragment page = open("a1");
        assertTrue(AppHost.runUntil(8000, () -> tuiItems(page) == 3));
        ViewPager pager = page.getView().findViewById(R.id.author_view_pager);
        // Clicking tab view 1 has to move the pager to page 1, which shows the tab strip and the
        // pager are linked.
        tabs(page.getView().findViewById(R.id.author_tabs)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        AuthorVideoFragment videos = child(page, AuthorVideoFragment.class);
        // The videos tab holds one rank child per order argument, and the child ordered by time
        // has to list v3 first.
        assertTrue(AppHost.runUntil(8000, () -> "v3".equals(first(rank(videos, "time"))))); // newest first
        ((TabLayout) videos.getView().findViewById(R.id.author_tab)).getTabAt(1).select();
        // Selecting the second inner tab brings up the rank child ordered by play count, whose
        // first video has to be v1.
        assertTrue(AppHost.runUntil(8000, () -> "v1".equals(first(rank(videos, "play"))))); // most played first
        tabs(page.getView().findViewById(R.id.author_tabs)).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The third page's list has to end up holding exactly one playlist for a1.
        assertTrue(AppHost.runUntil(8000, () -> child(page, AuthorPlayListFragment.class).playListItems.size() == 1));
    }

    @Test
    public void unknownAuthorShowsRetry() {
        AuthorFragment page = open("nobody");
        // An id the server does not know has to end with the retry view shown.
        assertTrue(AppHost.runUntil(8000, () -> shown(page.getView(), R.id.common_network_retry_view) != null));
    }

    /**
     * commitNow adds the fragment at once, so its view exists by the time the caller reads it.
     */
    private static AuthorFragment open(String id) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        Fragment fragment = AuthorFragment.newInstance(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (AuthorFragment) fragment;
    }

    private static int tuiItems(Fragment page) {
        AuthorTuiTuiFragment tui = child(page, AuthorTuiTuiFragment.class);
        // Returns 0 while the tuitui child has not been added yet, so runUntil keeps polling
        // instead of failing on a null.
        return tui == null ? 0 : tui.items.size();
    }

    private static String first(AuthorVideoRankFragment rank) {
        // Returns null for a missing or empty rank list, so the equals checks stay false until
        // data arrives.
        return rank == null || rank.videoList.isEmpty() ? null : rank.videoList.get(0).getId();
    }

    private static AuthorVideoRankFragment rank(Fragment videos, String order) {
        for (Fragment f : videos.getChildFragmentManager().getFragments()) {
            // Rank children are told apart only by their "order" argument, such as "time" or
            // "play".
            if (order.equals(f.getArguments().getString("order"))) {
                return (AuthorVideoRankFragment) f;
            }
        }
        return null;
    }

    private static <T> T child(Fragment parent, Class<T> type) {
        return child(parent.getChildFragmentManager().getFragments(), type);
    }

    /**
     * Returns the first fragment of the given type, or null, which the runUntil conditions treat
     * as not there yet.
     */
    private static <T> T child(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ViewGroup tabs(View strip) {
        // A tab strip keeps its tab views in an inner group that is its first child, so a tab's
        // index in that group is its position in the strip.
        return (ViewGroup) ((ViewGroup) strip).getChildAt(0);
    }

    private static View shown(View v, int id) {
        // A view must both carry the id and be shown, so hidden views with the same id, such as
        // those on other pager pages, are passed over and the search goes on.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
