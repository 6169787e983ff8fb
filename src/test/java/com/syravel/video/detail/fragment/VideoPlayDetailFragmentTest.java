package com.syravel.video.detail.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.utils.PluginViewUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.video.VideoDetailNavigator;
import com.syravel.video.play.BaseVideoFullFragment;

import java.lang.reflect.Field;
import java.util.List;

/** Job 5: opening a video's detail by id fetches its info and fills the page list with related videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayDetailFragmentTest {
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
    public void openByIdLoadsInfoAndRelated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the container the navigator adds pages into (MainActivity's home sets its own)
        PluginViewUtils.setOrientation(android.R.id.content);
        VideoDetailNavigator.openVideoDetailById(activity, "v1", "test");
        assertTrue(AppHost.runUntil(8000, () -> {
            VideoPlayDetailFragment detail = detail(activity);
            return detail != null && server.hits("video/info") > 0 && server.hits("video/related") > 0
                    && pageList(detail).size() > 1;
        }));
    }

    /** Issue 10 (a): the opened video's title (v1 "Morning Lake" from the content server) shows on screen. */
    @Test
    public void openByIdShowsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PluginViewUtils.setOrientation(android.R.id.content);
        VideoDetailNavigator.openVideoDetailById(activity, "v1", "test");
        assertTrue(AppHost.runUntil(8000, () -> {
            VideoPlayDetailFragment detail = detail(activity);
            return detail != null && detail.getView() != null && hasText(detail.getView(), "Morning Lake");
        }));
    }

    static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** the fragment's page list (BaseVideoFullFragment.dataList): the opened video, then the related ones */
    private static List<?> pageList(VideoPlayDetailFragment detail) {
        try {
            Field f = BaseVideoFullFragment.class.getDeclaredField("dataList");
            f.setAccessible(true);
            return (List<?>) f.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static VideoPlayDetailFragment detail(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayDetailFragment) {
                return (VideoPlayDetailFragment) f;
            }
        }
        return null;
    }
}
