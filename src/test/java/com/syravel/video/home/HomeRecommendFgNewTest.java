package com.syravel.video.home;

import static com.syravel.video.detail.fragment.VideoPlayDetailFragmentTest.drawnOverPlayer;
import static com.syravel.video.detail.fragment.VideoPlayDetailFragmentTest.pageList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.video.FeedManager;
import app.video.HomeFeedLoader;
import app.video.VideoFeed;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.title.tags.TagChannelStore;
import com.cj.video.player.exoplayer.SourceHelper;
import com.cj.video.utils.TabRequestPrefs;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.qihoo.browser.plugin.adsdk.messenger.GopSdkService;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.syravel.video.play.BaseVideoFullFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.PlayerView;
import com.syravel.video.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the program's start, the first channel page is the recommend feed, which lists the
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
        AppHost.stop(server);
    }

    /**
     * This JVM starts the app once a test, but FeedManager (static) keeps its feeds by tab key, and
     * an earlier test's fragment, never destroyed, still holds the same loader: its load state, page
     * and calls in flight would carry over. A process starts with none: drop them.
     */
    @Before
    public void freshStart() throws Exception {
        forgetFeeds();
        server.fail("index/list", 0);
    }

    /** what a new process starts without: the feeds FeedManager keeps and the channels in memory */
    public static void forgetFeeds() throws Exception {
        Map<?, ?> feeds = (Map<?, ?>) field(FeedManager.class, "feedCache").get(FeedManager.getInstance());
        for (Object feed : feeds.values()) {
            ((VideoFeed) feed).stopLoading();
        }
        feeds.clear();
        TagChannelStore.reset();
    }

    @Test
    public void feedListsFirstPageAndPagesOnScroll() throws Exception {
        Activity top = AppHost.launch(5000, a -> a instanceof MainActivity && feedList(a) != null);
        assertTrue("feed items", AppHost.runUntil(5000,
                () -> feedList(top).getAdapter() != null && feedList(top).getAdapter().getItemCount() > 1));
        int firstHits = server.hits("index/list");
        assertTrue("index/list hits " + firstHits, firstHits > 0);
        // The page's videos are fetched ahead into the media cache under their vid
        List<?> shown = pageList(page(top));
        PlaylistItem last = (PlaylistItem) shown.get(shown.size() - 1);
        assertTrue("pre-cached " + last.getVid(), AppHost.runUntil(5000,
                () -> SourceHelper.getMediaCache(top).isCached(last.getVid(), 0, 1024)));

        RecyclerView list = feedList(top);
        // each item is a full-screen page; swipe forward one page at a time towards the last item
        assertTrue("paging request", AppHost.runUntil(8000, () -> {
            list.scrollBy(0, list.getHeight());
            return server.hits("index/list") > firstHits;
        }));
    }

    @Test
    public void pullRefreshAsksFirstPageAgain() throws Exception {
        Activity top = AppHost.launch(5000, a -> a instanceof MainActivity && feedList(a) != null);
        assertTrue("feed items", AppHost.runUntil(5000,
                () -> feedList(top).getAdapter() != null && feedList(top).getAdapter().getItemCount() > 1));
        assertTrue("first page loaded", AppHost.runUntil(5000, () -> !loader(top).isLoading()));
        // after the first page the next load-more would ask page_no=1 (leaving 2, or 0 at the end)
        assertEquals(1, loader(top).getPageIndex());

        HomeRecommendFgNew page = find(((FragmentActivity) top).getSupportFragmentManager());
        PullRefreshLayout pull = findView(page.getView(), PullRefreshLayout.class);
        assertNotNull("pull refresh layout", pull);
        PullRefreshLayout.OnRefreshListener listener =
                (PullRefreshLayout.OnRefreshListener) field(PullRefreshLayout.class, "listener").get(pull);
        assertNotNull("refresh listener wired", listener);
        int paged = server.hits("index/list");
        listener.onRefresh();
        assertTrue("refresh request", AppHost.runUntil(5000,
                () -> server.hits("index/list") > paged && !loader(top).isLoading()));
        // only a page_no=0 answer leaves the index at 1 again; a load-more would have moved it on
        assertEquals(1, loader(top).getPageIndex());
    }

    @Test
    public void endOfListStopsPaging() throws Exception {
        Activity top = AppHost.launch(5000, a -> a instanceof MainActivity && feedList(a) != null);
        assertTrue("feed items", AppHost.runUntil(5000,
                () -> feedList(top).getAdapter() != null && feedList(top).getAdapter().getItemCount() > 1));
        RecyclerView list = feedList(top);
        // swipe until the server answers 10009 and the hit count stops growing
        int[] last = {-1};
        int[] still = {0};
        AppHost.runUntil(20000, () -> {
            list.scrollBy(0, list.getHeight());
            int h = server.hits("index/list");
            still[0] = h == last[0] ? still[0] + 1 : 0;
            last[0] = h;
            return still[0] >= 20;
        });
        int atEnd = server.hits("index/list");
        assertTrue("paged at least once " + atEnd, atEnd > 1);
        assertEquals("loader reached the 10009 end", 4, loader(top).getLoadState());
        assertEquals("the server's 8 videos, once", 8,
                pageList(page(top)).size());
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, list.getHeight());
            AppHost.runUntil(200, () -> false);
        }
        assertEquals("no index/list after the end", atEnd, server.hits("index/list"));
    }

    @Test
    public void currentPageVideoPlays() throws Exception {
        Activity top = startFeed();
        assertTrue("player playing", AppHost.runUntil(10000, () -> player(top) != null && player(top).isPlaying()));
        assertTrue("title over the player", drawnOverPlayer(page(top).getView(), "Morning Lake"));
    }

    @Test
    public void noAdAnswerPlacesNoSlotWhereTheRuleAsks() throws Exception {
        Activity top = startFeed();
        HomeRecommendFgNew page = page(top);
        Field slot = field(HomeRecommendFgNew.class, "adInsertIndex");
        List<?> shown = new ArrayList<>(pageList(page));
        assertEquals("the server's 8 videos", 8, shown.size());
        // no slot placed yet (adInsertIndex -1): a page resting KEY_YO_TU_STEP_AD (3) or more past it
        // asks the SDK, i.e. from page 2, the first slot (KEY_YO_TU_START_AD); the stand-in answers
        // no ad, so no slot is placed and each later page asks again
        for (int p = 1; p <= 3; p++) {
            int asked = GopSdkService.requests();
            swipeTo(feedList(top), p);
            assertEquals("ad asked at page " + p, p >= 2, GopSdkService.requests() > asked);
            assertEquals("no slot", -1, slot.getInt(page));
            assertEquals("list unchanged", shown, pageList(page));
        }
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoads() throws Exception {
        server.fail("index/list", 500);
        Activity top = AppHost.launch(5000, a -> a instanceof MainActivity && feedList(a) != null);
        assertTrue("load failed", AppHost.runUntil(5000, () -> loader(top).getLoadState() == 2));
        server.fail("index/list", 0);
        View retry = page(top).getView().findViewById(com.cj.tubebrowser.R.id.common_data_retry_view);
        assertTrue("retry view shown", retry != null && retry.isShown());
        assertFalse("no list", feedList(top).isShown());
        assertEquals("paging not advanced", 0, loader(top).getPageIndex());

        retry.performClick();
        assertTrue("list after retry", AppHost.runUntil(5000,
                () -> feedList(top).isShown() && feedList(top).getAdapter().getItemCount() > 1));
        assertFalse("retry view gone", retry.isShown());
        assertEquals(1, loader(top).getPageIndex());
    }

    @Test
    public void failedLoadMoreKeepsPageAndFooterRetryAsksItAgain() throws Exception {
        Activity top = startFeed();
        HomeRecommendFgNew page = page(top);
        server.fail("index/list", 500);
        swipeTo(feedList(top), 6);
        assertTrue("load-more failed", AppHost.runUntil(5000, () -> loader(top).getLoadState() == 2));
        server.fail("index/list", 0);
        assertEquals("paging not advanced", 1, loader(top).getPageIndex());
        assertEquals("list kept", 8, pageList(page).size());
        View retry = ((View) field(BaseRecyclerFragment.class, "footerView").get(page))
                .findViewById(com.cj.tubebrowser.R.id.footer_refresh_retry);
        assertEquals("footer retry shown", View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // page_no=1 again: past the server's 8 videos it answers 10009 (page 0 again would add 8)
        assertTrue("the end reached", AppHost.runUntil(5000, () -> loader(top).getLoadState() == 4));
        assertEquals("the server's 8 videos, once", 8, pageList(page).size());
    }

    /** A video pushed to the home screen stays on top when the refresh of an hour-old feed fails and the saved list comes back. */
    @Test
    public void pushedVideoStaysOnTopWhenAStaleRefreshFails() throws Exception {
        Activity top = startFeed();
        HomeRecommendFgNew page = page(top);
        int listed = pageList(page).size();
        top.getIntent().putExtra("insert_video_home", true).putExtra("insert_video_info", "pushed");
        TabRequestPrefs.saveTabRequestTime("tab_home", System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        server.fail("index/list", 500);
        int hits = server.hits("index/list");
        AppHost.started().pause().resume();
        assertTrue("refresh failed", AppHost.runUntil(5000,
                () -> server.hits("index/list") > hits && loader(top).getLoadState() == 2));
        assertEquals("pushed", ((FeedItem) pageList(page).get(0)).getId());
        assertEquals("the saved list after it", listed + 1, pageList(page).size());
    }

    /** Fullscreen on page 1 turns the activity to landscape, and page 1's video plays on */
    @Test
    public void fullscreenOnSecondPageKeepsItsVideoPlaying() throws Exception {
        Activity top = startFeed();
        swipeTo(feedList(top), 1);
        String vid = ((PlaylistItem) pageList(page(top)).get(1)).getVid();
        assertTrue("page 1 plays", AppHost.runUntil(10000, () -> playing(top, vid)));
        Activity turned = fullscreen(top, 1);
        assertTrue("page 1 plays on", AppHost.runUntil(5000, () -> playing(turned, vid)));
    }

    /** presses the fullscreen control of the page at position and turns the device as it asks; the activity after the turn */
    public static Activity fullscreen(Activity top, int position) {
        page(top, position).findViewById(R.id.portrait_layout).findViewById(R.id.player_panel_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, top.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        return AppHost.started().configurationChange().get();
    }

    /** the feed's page view at position */
    public static View page(Activity top, int position) {
        return feedList(top).getLayoutManager().findViewByPosition(position);
    }

    private static boolean playing(Activity activity, String vid) {
        PlayerView player = player(activity);
        return player != null && player.isPlaying() && vid.equals(player.getVideoResInfo().getVid());
    }

    /** the feed's player */
    public static PlayerView player(Activity activity) {
        HomeRecommendFgNew page = page(activity);
        try {
            return page == null ? null : (PlayerView) field(BaseVideoFullFragment.class, "playerView").get(page);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** starts the app and waits until the recommend feed has shown its first page */
    public static Activity startFeed() throws Exception {
        Activity top = AppHost.launch(5000, a -> a instanceof MainActivity && feedList(a) != null);
        assertTrue("first page loaded", AppHost.runUntil(5000, () -> feedList(top).getAdapter() != null
                && feedList(top).getAdapter().getItemCount() > 1 && !loader(top).isLoading()));
        return top;
    }

    public static HomeRecommendFgNew page(Activity top) {
        return find(((FragmentActivity) top).getSupportFragmentManager());
    }

    /** a swipe of one page: the list settles (scroll state idle) with that page filling the screen */
    private static void swipeTo(RecyclerView list, int position) {
        list.smoothScrollToPosition(position);
        assertTrue("rests on page " + position, AppHost.runUntil(5000,
                () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager)
                        list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == position));
    }

    private static HomeFeedLoader loader(Activity activity) {
        try {
            HomeRecommendFgNew page = find(((FragmentActivity) activity).getSupportFragmentManager());
            return (HomeFeedLoader) field(HomeRecommendFgNew.class, "loader").get(page);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static RecyclerView feedList(Activity activity) {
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
