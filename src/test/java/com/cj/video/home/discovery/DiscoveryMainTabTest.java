/*
 * Each test attaches a fresh DiscoveryMainTab, marked visible, to a bare activity and reads its
 * pagerAdapter and viewPager fields directly. showsSquareList waits until the current page is a
 * SquareFragment with a view whose list holds more than one item after square/hot was requested.
 * secondPageShowsCategories moves to page 1 and waits for a DiscoveryFragment whose grid holds at
 * least five items after home/index. It also waits for the text Science to be on screen. The class
 * shares one ContentServer, started and pointed at through AppHost before the tests and stopped
 * after.
 */
package com.cj.video.home.discovery;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.discovery.square.SquareFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discovery tab's first page (square) asks the server for square/hot and fills its
 * list; its second page (categories) asks home/index and shows the server's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMainTabTest {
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
    public void showsSquareList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryMainTab tab = new DiscoveryMainTab();
        tab.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        // The adapter, its current fragment and that fragment's view appear asynchronously, so all
        // three are polled together before the list is looked up.
        assertTrue(AppHost.runUntil(5000, () -> tab.pagerAdapter != null
                && tab.pagerAdapter.getCurrentFragment() instanceof SquareFragment
                && tab.pagerAdapter.getCurrentFragment().getView() != null));
        SquareFragment square = (SquareFragment) tab.pagerAdapter.getCurrentFragment();
        RecyclerView list = square.getView().findViewById(R.id.square_recycler);
        // Requires at least two items, so a list holding a single entry does not pass.
        assertTrue(AppHost.runUntil(5000, () -> server.hits("square/hot") > 0
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
    }

    @Test
    public void secondPageShowsCategories() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryMainTab tab = new DiscoveryMainTab();
        tab.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        // Changing the page changes the adapter's current fragment; the type check below waits for
        // that to happen.
        tab.viewPager.setCurrentItem(1);
        assertTrue(AppHost.runUntil(5000, () -> tab.pagerAdapter.getCurrentFragment() instanceof DiscoveryFragment));
        RecyclerView grid = tab.pagerAdapter.getCurrentFragment().getView().findViewById(R.id.tube_recycler);
        // At least five grid items after home/index, so a partly filled grid does not pass.
        assertTrue(AppHost.runUntil(5000, () -> server.hits("home/index") > 0
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 5));
        // Science must be among the texts shown on screen once the grid has bound.
        assertTrue(AppHost.runUntil(2000, () -> AppHost.shownTexts(activity).contains("Science")));
    }
}
