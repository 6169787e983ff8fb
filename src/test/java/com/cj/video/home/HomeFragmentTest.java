/*
 * Attaches a HomeFragment to a bare FragmentActivity and checks four things: its pager starts on
 * position 1, it shows the 推荐 tab text, it requests index/list from a local ContentServer, and it
 * fills one page's list. One server is started for the whole class, and AppHost.pointHostsAt
 * directs the app's hosts at it; AppHost.stop ends it after all tests. Each condition is polled
 * with AppHost.runUntil under a time limit, because loading is asynchronous.
 */
package com.cj.video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen opens on its second tab; its video pages ask the server for index/list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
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

    /** items in the list of the page FragmentPagerAdapter tagged for a position */
    private static int pageItems(HomeFragment home, ViewPager pager, int position) {
        // Finds the page by the tag FragmentPagerAdapter gives it, android:switcher:<pager
        // id>:<position>. For example, position 1 of a pager with id 7 is android:switcher:7:1. A
        // list with no adapter yet counts as 0 items.
        RecyclerView list = home.getChildFragmentManager().findFragmentByTag("android:switcher:"
                + pager.getId() + ":" + position).getView().findViewById(R.id.list_full_recycler);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void opensOnSecondTabAndShowsIndexList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // Marked visible before it is attached, as a shown tab would be.
        home.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
        ViewPager pager = home.getView().findViewById(R.id.home_tab_viewpager);
        // The adapter can arrive after commitNow returns, so the test waits for it before reading
        // the current item.
        assertTrue(AppHost.runUntil(5000, () -> pager.getAdapter() != null));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppHost.shownTexts(activity).contains("推荐"));
        assertTrue("index/list requested", AppHost.runUntil(5000, () -> server.hits("index/list") > 0));
        // both pages share the "home" feed, which answers the page that bound it last
        assertTrue("a page's list filled", AppHost.runUntil(5000, () -> pageItems(home, pager, 0) > 1
                || pageItems(home, pager, 1) > 1));
    }
}
