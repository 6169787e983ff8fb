package com.cj.video.home.discovery.square;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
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

/** Job 4: the hot (square) tab asks the server for square/hot and fills its list with the items. */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppHost.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void loadsHotList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Created as YouHomeFragment and DiscoveryMainTab do: no arguments, shown as a pager page.
        SquareFragment fragment = new SquareFragment();
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.square_recycler);
        // The list's adapter wraps the items with a footer row, so more than one row means items arrived.
        assertTrue(AppHost.runUntil(5000, () -> server.hits("square/hot") > 0
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        // and the rows are laid out on screen
        assertTrue(AppHost.runUntil(2000, () -> list.getChildCount() > 0));
    }
}
