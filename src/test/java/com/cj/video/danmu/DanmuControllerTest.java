/*
 * Checks danmu (scrolling comments) end to end against a local ContentServer that is started once
 * per class and that AppHost points the app at. The first two tests drive the real feed activity
 * through HomeRecommendFgNewTest. They read what the danmu view draws by drawing it onto a
 * recording Canvas, and they count server requests per path. The last two build a DanmuController
 * by hand over a RecordingDanmuView, put it in loading mode and hand it a video. They wait until
 * its private loader holds data, then move the playback position and check which items reached the
 * view. Each test starts by forgetting the feed state, so startFeed loads the feed afresh.
 */
package com.cj.video.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.danmu.widget.DanmuView;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoInfo;
import com.syravel.video.home.HomeRecommendFgNewTest;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.video.DanmuDataLoader;
import app.video.DanmuDownloadInfo;
import app.video.DanmuHelper;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.danmaku.ijk.media.player.PlayerView;

/**
 * From the program's start, the feed's playing video shows its danmu from captions/list, the
 * "弹幕" entrance's switch hides and shows them, and its input sends to captions/post; and two rules
 * the feed does not reach: a danmu already shown is not shown again, a downloaded video plays its
 * saved danmu (danmu.db).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DanmuControllerTest {
    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        // Runs before any test, so every request the app makes from its start goes to this server.
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Before
    public void freshStart() throws Exception {
        // Clears the feed state that HomeRecommendFgNewTest keeps, so each startFeed begins again
        // with the feed's first video, v1.
        HomeRecommendFgNewTest.forgetFeeds();
    }

    @Test
    public void feedVideoShowsItsDanmuAndTheSwitchHidesAndShowsThem() throws Exception {
        // Taken as a baseline because other tests in the class also request captions/list; exactly
        // one more request is expected below.
        int lists = server.hits("captions/list");
        Activity top = HomeRecommendFgNewTest.startFeed();
        View danmu = danmuView(top);
        // v1, the feed's first video: "so calm" at second 0, "love this" and "again please" at 1
        assertTrue("shown", AppHost.runUntil(5000, () -> drawn(danmu).contains("so calm")));
        // A single list request for v1 serves both second 0 and second 1, so later items need no
        // further fetch.
        assertEquals(lists + 1, server.hits("captions/list"));

        View switcher = entrance(top).findViewById(R.id.danmu_switcher);
        switcher.performClick();
        // second 1 passes while off; on again within the same play, its danmu come
        AppHost.runUntil(3000, () -> !drawn(danmu).isEmpty() || player(top).getCurrentPos() > 1100);
        assertEquals("hidden while off", Collections.emptyList(), drawn(danmu));
        switcher.performClick();
        // Turning the switch back on within second 1 brings that second's two items. The next line
        // expects each of them exactly once.
        AppHost.runUntil(1000, () -> player(top).getCurrentPos() > 1800);
        assertEquals("shown again, once", Arrays.asList("love this", "again please"), drawn(danmu));
    }

    @Test
    public void inputPostsTheDanmuAndShowsItButRefusesAnEmptyOne() throws Exception {
        Activity top = HomeRecommendFgNewTest.startFeed();
        View danmu = danmuView(top);
        // Waiting until past 1000 ms makes the sent danmu land in second 1, which the
        // captions/down query with start=1 confirms further down.
        assertTrue("past second 1", AppHost.runUntil(5000, () -> player(top).getCurrentPos() > 1000));
        entrance(top).performClick();
        View panel = top.findViewById(R.id.danmu_input_view_root);
        assertTrue("input shown", panel != null && panel.isShown());
        EditText input = top.findViewById(R.id.danmu_input_edit_tv);
        View send = top.findViewById(R.id.danmu_input_send_btn);

        // Whitespace alone counts as empty: nothing is posted and the panel stays open.
        input.setText("   ");
        send.performClick();
        // Gives any request time to be made before the count is checked.
        AppHost.runFor(500);
        assertEquals("empty refused", 0, server.hits("captions/post"));
        assertTrue("panel stays", panel.isShown());

        input.setText(" so good ");
        send.performClick();
        // List.contains compares whole strings, so the shown text is " so good " with its
        // surrounding spaces removed.
        assertTrue("posted and shown", AppHost.runUntil(3000, () -> drawn(danmu).contains("so good")));
        assertEquals(1, server.hits("captions/post"));
        assertFalse("panel closed", panel.isShown());
        // Asks the server directly, not through the app, whether the post was stored under second
        // 1 of v1.
        URL second1 = new URL(server.baseUrl() + "/captions/down?video_id=v1&start=1&duration=1");
        assertTrue("held at second 1", new String(second1.openStream().readAllBytes(), "UTF-8").contains("so good"));

        // a send that fails leaves the send button clickable for another try
        entrance(top).performClick();
        EditText again = top.findViewById(R.id.danmu_input_edit_tv);
        View sendAgain = top.findViewById(R.id.danmu_input_send_btn);
        // The server answers captions/post with 500 until it is reset. The finally block resets it
        // to 0, so later tests can post normally.
        server.fail("captions/post", 500);
        again.setText("lost");
        sendAgain.performClick();
        try {
            // A count above 1 shows that the failing post was actually made before clickability is
            // judged.
            assertTrue("clickable after a failed send", AppHost.runUntil(3000,
                    () -> server.hits("captions/post") > 1 && sendAgain.isClickable()));
        } finally {
            server.fail("captions/post", 0);
        }
    }

    /** A danmu the player already shows (a sent one) is not shown again when the list brings it. */
    @Test
    public void danmuAlreadyShownIsNotShownAgain() throws Exception {
        // A standalone view, not part of the feed, so only items handed by the controller reach
        // it.
        RecordingDanmuView view = newView();
        DanmuController controller = playerController(view, video("v8"));
        DanmuInfo sent = new DanmuInfo();
        sent.text = "been there";
        // The list for v8 also brings "been there" at second 2 (see localVideoPlaysSavedDanmu).
        // With this info the view still receives it only once.
        sent.info = "v8-2";
        controller.addDanmu(sent);
        // Moving to 2000 ms reaches second 2, where the list's copy would be handed over.
        controller.onPositionChanged(2000);
        assertEquals(Arrays.asList("been there"), view.shown);
    }

    /** A downloaded video's danmu are saved once (file + danmu.db row) and played from there, not from the server. */
    @Test
    public void localVideoPlaysSavedDanmu() throws Exception {
        int lists = server.hits("captions/list");
        // Storage must report as mounted for the download to write its danmu file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DanmuHelper.downloadDanmu("v8");
        AtomicReference<DanmuDownloadInfo> saved = new AtomicReference<>();
        // downloadDanmu works asynchronously. Each poll queries danmu.db and idles the main looper
        // so the query's callback can set the reference.
        await(() -> {
            DanmuHelper.queryDanmu("v8", saved::set);
            shadowOf(Looper.getMainLooper()).idle();
            return saved.get() != null;
        });
        assertNotNull(saved.get().downloadPath);

        FeedItem video = video("v8");
        // Wraps the same v8 video and playlist source as a local resource, so the controller takes
        // the saved-danmu path.
        LocalVideoResInfo local = new LocalVideoResInfo();
        local.setPlaylistVideo((VideoInfo) video.getContentInfo());
        local.setPlaylistSource((PlaylistItem) video);
        RecordingDanmuView view = newView();
        DanmuController controller = playerController(view, local);
        // Position 0 hands over "hungry now" (second 0); position 2000 hands over "been there"
        // (second 2), in that order.
        controller.onPositionChanged(0);
        controller.onPositionChanged(2000);
        assertEquals(Arrays.asList("hungry now", "been there"), view.shown);
        // The list count is unchanged from the baseline, so playback read the saved file, not
        // captions/list.
        assertEquals(lists, server.hits("captions/list"));
        // The single captions/down request is the one made by the download.
        assertEquals(1, server.hits("captions/down"));
    }

    private static PlayerView player(Activity top) {
        return HomeRecommendFgNewTest.player(top);
    }

    private static View danmuView(Activity top) {
        return player(top).findViewById(R.id.danmu_timeline_view);
    }

    /** the "弹幕" entrance on the feed's current page */
    private static View entrance(Activity top) {
        // Page 0 is the feed page that is playing now.
        return HomeRecommendFgNewTest.page(top, 0).findViewById(R.id.danmu_layout);
    }

    /** the texts the danmu view draws now */
    private static List<String> drawn(View danmu) {
        List<String> texts = new ArrayList<>();
        // The canvas is backed by a bitmap of the view's own size. Its drawText override records
        // texts instead of painting them.
        danmu.draw(new Canvas(Bitmap.createBitmap(danmu.getWidth(), danmu.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Only fill-style draws are recorded, so a text also drawn with another paint
                // style, such as a stroke, counts once.
                if (paint.getStyle() == Paint.Style.FILL) {
                    texts.add(text.subSequence(start, end).toString());
                }
            }
        });
        return texts;
    }

    /** A danmu view, noting each item it is handed. */
    static class RecordingDanmuView extends DanmuView {
        /**
         * Texts in the order the items were handed to the view.
         */
        final List<String> shown = new ArrayList<>();

        RecordingDanmuView(Context context) {
            super(context);
        }

        @Override
        public void addDanmaku(BaseDanmaku item) {
            // Recorded before the superclass handles it, so every handed item is noted, whether or
            // not it is drawn.
            shown.add(String.valueOf(item.text));
            super.addDanmaku(item);
        }
    }

    private static RecordingDanmuView newView() {
        RecordingDanmuView view = new RecordingDanmuView(RuntimeEnvironment.getApplication());
        // A parent FrameLayout gives the view layout params: full width, height wrapping its
        // content.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static FeedItem video(String id) throws Exception {
        // Fetches video/info for the id from the local server and parses it into the same FeedItem
        // type the feed uses.
        return FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=" + id));
    }

    /** As the full player does: loading on, then the item handed over. */
    private static DanmuController playerController(DanmuView view, FeedItem item) throws Exception {
        DanmuController controller = new DanmuController(view);
        // Loading mode is set before the item is handed over, in the same order the full player
        // uses.
        controller.setSuspended(true);
        controller.setVideoResInfo(item);
        // Reads the private danmuLoader field so the test can wait for its data.
        Field f = DanmuController.class.getDeclaredField("danmuLoader");
        f.setAccessible(true);
        DanmuDataLoader loader = (DanmuDataLoader) f.get(controller);
        // Later onPositionChanged calls only find items once the loader holds the list.
        await(() -> !loader.isEmpty());
        return controller;
    }

    private static void await(java.util.function.BooleanSupplier done) {
        // Polls for up to 10000 ms, then idles the main looper so callbacks posted meanwhile run
        // before the caller continues.
        AppHost.waitFor(10000, done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
