package com.cj.video.author.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the author page (as PageNavigator opens it, id in "id") loads the author's info and tui list into the TuiTui child list. */
@RunWith(RobolectricTestRunner.class)
public class AuthorFragmentTest {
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
    public void loadsInfoAndTuiList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "a1");
        Fragment fragment = AuthorFragment.newInstance(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(AppHost.runUntil(8000, () -> server.hits("author/info") > 0 && server.hits("author/tuilist") > 0
                && tuiItems(fragment) > 0));
    }

    /** rows in the TuiTui child's own adapter (not counting the wrapper's header/footer) */
    private static int tuiItems(Fragment author) {
        if (!author.isAdded()) {
            return 0;
        }
        for (Fragment child : author.getChildFragmentManager().getFragments()) {
            if (child instanceof AuthorTuiTuiFragment) {
                try {
                    Field f = AuthorTuiTuiFragment.class.getDeclaredField("adapter");
                    f.setAccessible(true);
                    RecyclerView.Adapter<?> adapter = (RecyclerView.Adapter<?>) f.get(child);
                    return adapter == null ? 0 : adapter.getItemCount();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return 0;
    }
}
