/*
 * Checks the player's landscape menus, each inflated from its layout into a fixed 600x800
 * FrameLayout in a bare Activity. Each menu is wired to a RecordingPlayer, which records rate and
 * resolution requests instead of playing. Videos come from a JSON literal with two definitions
 * (360p, then 180p) and two captions (en, ch). Rows are clicked with performClick, and the effects
 * are checked on the player, on the menu callbacks and on the shared PlayerRateManager,
 * TimedCloseManager and PlayerUtils choice. One test instead boots the app with BaseApplication
 * and opens the fullscreen source sheet from the feed.
 */
package com.cj.video.detail.playerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.base.app.BaseApplication;
import com.cj.video.detail.playerController.common.SourceCallback;
import com.cj.video.detail.playerController.landscape.PlayerSourceViewLandscape;
import com.cj.video.detail.playerController.landscape.PlayerSubTitleViewLandscape;
import com.cj.video.detail.playerController.landscape.PlayerTimedCloseViewLandscape;
import com.cj.video.player.exoplayer.PlayerUtils;
import com.cj.video.player.exoplayer.ResolutionItem;
import com.cj.video.video.content.landscape.PlayerRateViewLandscape;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;
import com.syravel.video.home.HomeRecommendFgNewTest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.PlayerRateManager;
import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.timedClose.TimedCloseInfo;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

/**
 * The player's landscape menus, inflated from their layouts: speed, source, subtitle and sleep
 * timer each act on the player (or its callback) when a row is clicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerMenusTest {

    /** A player that keeps what the menus ask of it; nothing else of it is started. */
    static class RecordingPlayer extends PlayerView {
        /**
         * Every rate passed to changeRate, in call order.
         */
        final List<Float> rates = new ArrayList<>();
        /**
         * Every index passed to switchResolution, in call order.
         */
        final List<Integer> resolutions = new ArrayList<>();

        RecordingPlayer(Context context) {
            super(context, null, true);
        }

        @Override
        public void changeRate(float rate) {
            // Records the request without calling the superclass, so nothing plays.
            rates.add(rate);
        }

        @Override
        public void switchResolution(int index) {
            resolutions.add(index);
        }
    }

    /**
     * Needed by the fullscreen test, which starts the whole app; started once per class.
     */
    private static ContentServer server;
    private Activity activity;
    private FrameLayout root;
    private RecordingPlayer player;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Before
    public void setUp() {
        // The global context must be set before any menu view is inflated.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        player = new RecordingPlayer(activity);
    }

    static VideoResInfo video(String id) throws Exception {
        VideoResInfo video = new VideoResInfo();
        // org.json accepts unquoted keys and single-quoted strings. The video id is part of each
        // URL, and each test uses its own id, so the rate and resolution choices stored per video
        // do not carry over between tests.
        video.parse(new JSONObject("{video_item:{id:'" + id + "',title:'Lake'},"
                + "streaming_data:[{definition:'360p',definitionx:'360',cdn_url:'http://h/" + id + "-360.mp4'},"
                + "{definition:'180p',definitionx:'180',cdn_url:'http://h/" + id + "-180.mp4'}],"
                + "captions:[{type:'en',type_name:'English',cdn_url:'http://h/en.srt'},"
                + "{type:'ch',type_name:'Chinese',cdn_url:'http://h/ch.srt'}]}"));
        return video;
    }

    private <T extends View> T inflate(int layout) {
        @SuppressWarnings("unchecked")
        T view = (T) LayoutInflater.from(activity).inflate(layout, root, false);
        root.addView(view, new FrameLayout.LayoutParams(600, 800));
        return view;
    }

    private void layout() {
        // Measures and lays out the root at exactly 600x800, then idles the looper. Without this a
        // RecyclerView has no child rows and getChildCount returns 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 600, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row in these lists is expected to be a TextView; any other row type would fail
            // the cast.
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    @Test
    public void speedAndSourceRowsDriveThePlayer() throws Exception {
        VideoResInfo video = video("v9");
        // Array wrapper so the lambda can change the count.
        final int[] rateChanges = {0};
        PlayerRateViewLandscape rateView = inflate(R.layout.player_rate_landscape);
        rateView.setVideoResInfo(video);
        rateView.setPlayer(player);
        rateView.setRateChangeListener(() -> rateChanges[0]++);
        // The 1.5x row should call changeRate(1.5f) once and notify the listener once.
        rateView.findViewById(R.id.rate_1_5).performClick();
        assertEquals(Arrays.asList(1.5f), player.rates);
        assertEquals(1, rateChanges[0]);

        final List<ResolutionItem> picked = new ArrayList<>();
        PlayerSourceViewLandscape sourceView = inflate(R.layout.player_source_landscape);
        sourceView.setPlayer(player);
        sourceView.setPlayerSourceCallback(new SourceCallback() {
            @Override
            public void onSourceSelected(ResolutionItem item) {
                picked.add(item);
            }

            @Override
            public void onSourceRefresh() {
            }
        });
        // The player and the source callback are set before the video, so the rows that the video
        // fills are already wired.
        sourceView.setVideoResInfo(video);
        layout();
        RecyclerView list = sourceView.findViewById(R.id.recyclerview);
        // Definitions are shown upper-cased ("360p" becomes "360P"), in the JSON's order.
        assertEquals(Arrays.asList("360P", "180P"), texts(list));

        // Row 1 is 180P, so switchResolution receives index 1, and the callback gets the matching
        // ResolutionItem.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), player.resolutions);
        assertEquals("180P", picked.get(0).label);
        // The choice is kept for the video, so the next auto pick for it is the chosen one.
        assertEquals("180P", PlayerUtils.getAutoItem("v9", PlayerUtils.getPlayableResolutionList(video)).label);
    }

    /** From the program's start, in fullscreen the feed video's source sheet lists its definitions. */
    @Test
    @Config(application = BaseApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public void fullscreenSourceSheetListsTheVideosDefinitions() throws Exception {
        // Starts from a fresh feed, as the danmu tests do.
        HomeRecommendFgNewTest.forgetFeeds();
        Activity top = HomeRecommendFgNewTest.fullscreen(HomeRecommendFgNewTest.startFeed(), 0);
        View landscape = HomeRecommendFgNewTest.page(top, 0).findViewById(R.id.landscape_layout);
        landscape.findViewById(R.id.player_panel_source).performClick();
        // Lets the opened sheet lay out so its RecyclerView has its rows.
        AppHost.runFor(100);
        assertEquals(Arrays.asList("360P", "180P"), texts(landscape.findViewById(R.id.player_source_landscape).findViewById(R.id.recyclerview)));
    }

    @Test
    public void sleepTimerAndSubtitleRowsAct() throws Exception {
        final int[] timerPicks = {0};
        PlayerTimedCloseViewLandscape timedClose = inflate(R.layout.player_timed_close_landscape);
        timedClose.setPlayerTimedCloseCallback(() -> timerPicks[0]++);
        // Made visible so the following layout measures the rows.
        timedClose.setVisibility(View.VISIBLE);
        layout();
        RecyclerView rows = timedClose.findViewById(R.id.recyclerview);
        // One row per entry of TimedCloseInfo.getShowData().
        assertEquals(TimedCloseInfo.getShowData().size(), rows.getChildCount());

        rows.getChildAt(2).performClick();
        // assertSame: the manager holds the very entry shown in row 2, not an equal copy.
        assertSame(TimedCloseInfo.getShowData().get(2), TimedCloseManager.getInstance().getCurrentInfo());
        assertEquals(1, timerPicks[0]);
        // Cancels the timer so it does not carry over into later tests.
        TimedCloseManager.getInstance().cancel(false);

        final List<String> types = new ArrayList<>();
        PlayerSubTitleViewLandscape subtitles = inflate(R.layout.player_subtitle_landscape);
        subtitles.setVideoResInfo(video("v10"));
        subtitles.setPlayerSubTitleCallback(types::add);
        // Builds the subtitle rows from the video's captions.
        subtitles.onSubTitleRefresh();
        ViewGroup subtitleRows = subtitles.findViewById(R.id.landscape_subtitle_layout);
        // One bilingual row per language besides Chinese, then each language, then "none".
        assertEquals(Arrays.asList("双语中E文", "English", "Chinese", "不显示字幕"), texts(subtitleRows));

        // Row 1 is English: the callback gets its type "en" and the menu hides itself as GONE.
        subtitleRows.getChildAt(1).performClick();
        assertEquals(Arrays.asList("en"), types);
        assertEquals(View.GONE, subtitles.getVisibility());
    }
    @Test
    public void speedMenuMarksTheStoredRateAndIgnoresClicksWithoutAPlayer() throws Exception {
        // No player is set on this menu, which the last part of the test relies on.
        PlayerRateViewLandscape rateView = inflate(R.layout.player_rate_landscape);
        rateView.setVideoResInfo(video("v11"));
        TextView normal = rateView.findViewById(R.id.rate_1_0);
        TextView faster = rateView.findViewById(R.id.rate_1_25);

        // The rate is stored per video id, so it applies to v11 only.
        PlayerRateManager.getInstance().setRate("v11", 1.25f);
        rateView.refreshRate();
        // The marked rate is red; the others stay white.
        assertEquals(Color.RED, faster.getCurrentTextColor());
        assertEquals(Color.WHITE, normal.getCurrentTextColor());

        // A rate that is not on the menu marks normal speed.
        PlayerRateManager.getInstance().setRate("v11", 1.1f);
        rateView.refreshRate();
        assertEquals(Color.WHITE, faster.getCurrentTextColor());
        assertEquals(Color.RED, normal.getCurrentTextColor());

        final int[] rateChanges = {0};
        rateView.setRateChangeListener(() -> rateChanges[0]++);
        // Without a player the click is ignored: the listener is not called, and the marking still
        // follows the stored 1.1, which shows as normal speed.
        faster.performClick();
        assertEquals(0, rateChanges[0]);
        assertEquals(Color.RED, normal.getCurrentTextColor());
    }
}
