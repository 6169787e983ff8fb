package com.syravel.video.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.title.tags.TagChannelStore;
import com.syravel.video.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 3 from the program's start: the first channel page is the recommend feed, which lists the
 * server's first index/list page and asks for the next page when scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeRecommendFgNewTest {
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
    public void feedListsFirstPageAndPagesOnScroll() throws Exception {
        TagChannelStore.reset();
        Activity top = AppHost.launch(5000, a -> a instanceof MainActivity && feedList(a) != null);
        assertTrue("feed items", AppHost.runUntil(5000,
                () -> feedList(top).getAdapter() != null && feedList(top).getAdapter().getItemCount() > 1));
        int firstHits = server.hits("index/list");
        assertTrue("index/list hits " + firstHits, firstHits > 0);

        RecyclerView list = feedList(top);
        // each item is a full-screen page; swipe forward one page at a time towards the last item
        assertTrue("paging request", AppHost.runUntil(8000, () -> {
            list.scrollBy(0, list.getHeight());
            return server.hits("index/list") > firstHits;
        }));
    }

    private static RecyclerView feedList(Activity activity) {
        HomeRecommendFgNew page = find(((FragmentActivity) activity).getSupportFragmentManager());
        if (page == null || page.getView() == null) {
            return null;
        }
        return findList(page.getView());
    }

    private static HomeRecommendFgNew find(FragmentManager fm) {
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (f == null) {
                continue;
            }
            if (f instanceof HomeRecommendFgNew && f.getView() != null) {
                return (HomeRecommendFgNew) f;
            }
            HomeRecommendFgNew inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
