/*
 * Adds a ChannelMainTab to a bare activity and makes it visible. It then waits until the first
 * child page has a view, square/banner has been requested and that page's square_viewpager holds
 * three banner pages. The banner titles are collected and compared, in any order, with three fixed
 * titles. One ContentServer serves the whole class, with the app's hosts pointed at it before the
 * test and the server stopped after.
 */
package com.cj.video.home.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel tab, once visible, loads square/banner and its channel page shows the recommend banners. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMainTabTest {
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
    public void channelPageShowsServerBanners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelMainTab tab = new ChannelMainTab();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        // Here the hint is set after commitNow, so loading is triggered on a fragment that is
        // already attached.
        tab.setUserVisibleHint(true);
        // Waits for a child fragment and for the first entry of getFragmentList to have a view,
        // since the banner pager is looked up inside that view.
        assertTrue(AppHost.runUntil(5000, () -> tab.getChildFragmentManager().getFragments().size() > 0
                && tab.getFragmentList().get(0).getView() != null));
        Fragment root = tab.getFragmentList().get(0);
        ViewPager banners = root.getView().findViewById(R.id.square_viewpager);
        assertTrue(AppHost.runUntil(5000, () -> server.hits("square/banner") > 0 && banners.getChildCount() == 3));
        // A set ignores the banners' order. Duplicate titles would collapse into fewer than three
        // entries and fail the comparison.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            titles.add(((TextView) banners.getChildAt(i).findViewById(R.id.square_title)).getText().toString());
        }
        // the three most viewed videos of content.json
        assertEquals(new HashSet<>(Arrays.asList("Night Market", "Salt Crystals", "Mountain Pass")), titles);
    }
}
