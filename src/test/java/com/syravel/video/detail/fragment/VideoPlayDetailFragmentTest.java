/*
 * Robolectric tests that open the video detail page for v1 through VideoDetailNavigator and poll a
 * local content server's state and the fragment's private fields. They check that info and related
 * videos are fetched, that the title is drawn above the player, and that swiping one page plays a
 * different item. The server is started and the app hosts pointed at it once before the class
 * runs, and it is stopped after the class. The static helpers read BaseVideoFullFragment fields by
 * reflection and search view trees depth first. The detail, pageList and drawnOverPlayer helpers
 * are also used by other test classes.
 */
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

/** Opening a video's detail by id fetches its info and fills the page list with related videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayDetailFragmentTest {
    /**
     * One server instance is shared by every test in the class: startServer sets it and stopServer
     * stops it.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        // Runs after start so the app's hosts can be pointed at the running server before any test
        // makes a request.
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void openByIdLoadsInfoAndRelated() {
        // The activity is created and resumed by setup(); detail(activity) later looks for the
        // fragment in its fragment manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the container the navigator adds pages into (MainActivity's home sets its own)
        PluginViewUtils.setOrientation(android.R.id.content);
        VideoDetailNavigator.openVideoDetailById(activity, "v1", "test");
        // The lambda looks the fragment up again on each check because it may not exist yet; the
        // test passes only if runUntil returns true within the limit.
        assertTrue(AppHost.runUntil(8000, () -> {
            VideoPlayDetailFragment detail = detail(activity);
            // A size above one means the opened video plus at least one related item are in the
            // list.
            return detail != null && server.hits("video/info") > 0 && server.hits("video/related") > 0
                    && pageList(detail).size() > 1;
        }));
    }

    /** The opened video's title (v1 "Morning Lake" from the content server) shows on screen. */
    @Test
    public void openByIdShowsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PluginViewUtils.setOrientation(android.R.id.content);
        VideoDetailNavigator.openVideoDetailById(activity, "v1", "test");
        assertTrue(AppHost.runUntil(8000, () -> {
            VideoPlayDetailFragment detail = detail(activity);
            // getView() is null until the fragment has created its view, so it is checked before
            // the text search.
            return detail != null && detail.getView() != null && hasText(detail.getView(), "Morning Lake");
        }));
        // The poll above has already found the fragment with its view, so detail(activity) and
        // getView() are non-null here.
        assertTrue("title over the player", drawnOverPlayer(detail(activity).getView(), "Morning Lake"));
    }

    /** a related item plays next: swiping one page after the related list loads starts a new media request. */
    @Test
    public void swipeToRelatedPlaysNextItem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PluginViewUtils.setOrientation(android.R.id.content);
        VideoDetailNavigator.openVideoDetailById(activity, "v1", "test");
        // playerView is private in BaseVideoFullFragment; the Field is made accessible once and
        // reused by every playing() call.
        Field pf = BaseVideoFullFragment.class.getDeclaredField("playerView");
        pf.setAccessible(true);
        // The swipe needs a second page, so it waits until related items are in the list and the
        // first item is playing.
        assertTrue("first plays", AppHost.runUntil(10000, () -> {
            VideoPlayDetailFragment detail = detail(activity);
            return detail != null && pageList(detail).size() > 1 && playing(pf, detail);
        }));
        VideoPlayDetailFragment detail = detail(activity);
        // The first RecyclerView found depth first in the fragment's view is taken as the pager.
        android.support.v7.widget.RecyclerView list = findList(detail.getView());
        assertTrue("pager list", list != null);
        // The controller's fields are read from its runtime class, because that class declares
        // selectedPagePosition and videoId.
        Object controller = get(BaseVideoFullFragment.class, "videoController", detail);
        Class<?> cc = controller.getClass();
        assertTrue("second item plays", AppHost.runUntil(10000, () -> {
            // While the selected page is still 0, each check scrolls one list height down, but
            // only when the list is idle (scroll state 0), so scrolls do not pile up on a running
            // one; returning false keeps polling.
            if ((Integer) get(cc, "selectedPagePosition", controller) < 1) {
                if (list.getScrollState() == 0) {
                    list.smoothScrollBy(0, list.getHeight());
                }
                return false;
            }
            // Once page 1 or later is selected, the check waits for the player to report playing
            // again.
            return playing(pf, detail);
        }));
        // videoId now names the swiped-to item and must not be v1.
        assertTrue("played item differs from v1", !"v1".equals(get(cc, "videoId", controller)));
    }

    /**
     * Reads a private field declared on the given type; a missing field or denied access becomes
     * an AssertionError, so the test fails instead of throwing a checked exception.
     */
    private static Object get(Class<?> type, String name, Object target) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A null player, not yet created, counts as not playing.
     */
    private static boolean playing(Field pf, VideoPlayDetailFragment detail) {
        try {
            tv.danmaku.ijk.media.player.PlayerView p = (tv.danmaku.ijk.media.player.PlayerView) pf.get(detail);
            return p != null && p.isPlaying();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that can return the view itself; it returns the first RecyclerView found,
     * or null if there is none.
     */
    private static android.support.v7.widget.RecyclerView findList(android.view.View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = findList(group.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static boolean hasText(android.view.View view, String text) {
        return findText(view, text) != null;
    }

    /**
     * Matches only the whole text: String.valueOf turns the TextView's CharSequence into a String,
     * so a partial match fails.
     */
    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page showing text is drawn over the player layer (later in their container), not under it. */
    public static boolean drawnOverPlayer(android.view.View page, String text) {
        // The page must contain player_layout and a view showing the text; the player's direct
        // parent is the container whose child order is compared.
        android.view.View player = page.findViewById(com.cj.tubebrowser.R.id.player_layout);
        android.view.ViewGroup container = (android.view.ViewGroup) player.getParent();
        android.view.View shown = findText(page, text);
        // Climbs from the text's view until its ancestor is a direct child of the player's
        // container, so both indexes below refer to the same parent.
        while (shown.getParent() != container) {
            shown = (android.view.View) shown.getParent();
        }
        // A ViewGroup draws its children in index order, so a higher index draws on top; for
        // example, the player at 0 and the title's branch at 1 gives true.
        return container.indexOfChild(shown) > container.indexOfChild(player);
    }

    /** the fragment's page list (BaseVideoFullFragment.dataList): the opened video, then the related ones */
    public static List<?> pageList(BaseVideoFullFragment detail) {
        try {
            // dataList is declared on BaseVideoFullFragment, so the lookup works for any subclass
            // passed in; the list reference itself is returned.
            Field f = BaseVideoFullFragment.class.getDeclaredField("dataList");
            f.setAccessible(true);
            return (List<?>) f.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only top-level fragments are searched, not child fragments; the result is null until a
     * VideoPlayDetailFragment has been added.
     */
    public static VideoPlayDetailFragment detail(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayDetailFragment) {
                return (VideoPlayDetailFragment) f;
            }
        }
        return null;
    }
}
