/*
 * Drives the real feed end to end under Robolectric, against one local ContentServer that the
 * app's hosts point at for the whole class. The test starts the feed, waits for play, switches
 * background play on and checks the toast and that MediaPlayerService is enabled, then pauses and
 * stops the activity and expects playback to go on. After bringing the activity back and switching
 * the setting off, the service is disabled and the same pause and stop leave the player paused.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.player.service.MediaPlayerService;
import com.syravel.video.home.HomeRecommendFgNewTest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.ijk.media.player.PlayerView;

/**
 * From the program's start, with the more sheet's "Background play" on, the feed's video
 * keeps playing while the app is in the background; turned off again, it pauses there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BackgroundPlayManagerTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test of the class; stopServer shuts it after the last one.
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Before
    public void freshStart() throws Exception {
        // Runs before each test, so each begins with the feeds forgotten.
        HomeRecommendFgNewTest.forgetFeeds();
    }

    @Test
    public void feedVideoPlaysInTheBackgroundOnlyWithTheSettingOn() throws Exception {
        Activity top = HomeRecommendFgNewTest.startFeed();
        PlayerView player = HomeRecommendFgNewTest.player(top);
        // isPlaying is polled for up to 5000 ms because playback starts later than the activity.
        assertTrue("playing", AppHost.runUntil(5000, player::isPlaying));

        toggleBackgroundPlay(top);
        assertEquals("Background play is on", ShadowToast.getTextOfLatestToast());
        ComponentName service = new ComponentName(top, MediaPlayerService.class);
        PackageManager pm = top.getPackageManager();
        // Turning the setting on enables the MediaPlayerService component; turning it off disables
        // it again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(service));
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Only the lifecycle callbacks are driven, pause then stop, as when the app goes to the
        // background. The 500 ms run lets any delayed pause happen before isPlaying is read.
        app.callActivityOnPause(top);
        app.callActivityOnStop(top);
        AppHost.runFor(500);
        assertTrue("plays in the background", player.isPlaying());

        // Restart, start, resume is the order that brings a stopped activity back.
        app.callActivityOnRestart(top);
        app.callActivityOnStart(top);
        app.callActivityOnResume(top);
        assertTrue("playing again", AppHost.runUntil(5000, player::isPlaying));
        // This second toggle turns the setting off, since the first turned it on.
        toggleBackgroundPlay(top);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
        app.callActivityOnPause(top);
        app.callActivityOnStop(top);
        AppHost.runFor(500);
        assertFalse("paused in the background", player.isPlaying());
    }

    /** the "Background play" item of the more sheet on the feed's current page */
    private static void toggleBackgroundPlay(Activity top) {
        // Page 0 is the feed's current page. Its more button opens the sheet as a dialog, which is
        // found again through ShadowDialog.
        HomeRecommendFgNewTest.page(top, 0).findViewById(R.id.video_play_detail_item_more_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.background_play_layout).performClick();
        // 100 ms lets the click's effects settle before the caller checks the toast or the
        // component state.
        AppHost.runFor(100);
    }
}
