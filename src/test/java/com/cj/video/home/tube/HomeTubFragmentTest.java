/*
 * Checks the tube home fragment end to end against a local ContentServer. It must request
 * home/navigate/list, fill its ViewPager with more than one tab and show a Music tab title. Its
 * current page, a HomeRecommendFg, must then request index/list and list a video titled Morning
 * Lake. The server is started once for the class, and AppHost.pointHostsAt routes the app's hosts
 * to it before the fragment is built.
 */
package com.cj.video.home.tube;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.title.tags.TagChannelStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tube home loads its tabs from home/navigate/list; its first tab (HomeRecommendFg)
 * asks index/list and lists the server's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTubFragmentTest {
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
    public void tabsFromServerAndRecommendListFills() {
        TagChannelStore.reset(); // a fresh process: no channels in memory
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTubFragment home = new HomeTubFragment();
        home.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
        ViewPager pager = home.getView().findViewById(R.id.home_tab_viewpager);
        // The tabs count only once the request was made and the pager holds at least two pages;
        // each wait is capped at 5000 ms.
        assertTrue("tabs", AppHost.runUntil(5000, () -> server.hits("home/navigate/list") > 0
                && pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        // Music appears only if the server's tab names reached the screen.
        assertTrue(AppHost.shownTexts(activity).contains("Music"));
        // The cast expects the current page to be the first tab and that tab to be a
        // HomeRecommendFg; any other page fails here with a ClassCastException.
        HomeRecommendFg page = (HomeRecommendFg) ((HomeTubFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment();
        RecyclerView list = page.getView().findViewById(R.id.tube_recycler);
        assertTrue("list filled", AppHost.runUntil(5000, () -> server.hits("index/list") > 0
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        // The video title shows that the server's list reached the rows, not only the adapter.
        assertTrue(AppHost.shownTexts(activity).contains("Morning Lake"));
    }
}
