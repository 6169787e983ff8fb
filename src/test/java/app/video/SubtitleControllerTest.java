/*
 * Starts one ContentServer for the whole class and points the app's hosts at it before any test
 * runs. The test starts the feed through HomeRecommendFgNewTest's helpers and opens the subtitle
 * dialog from page 0's player panel. It picks the first row, the bilingual track, and waits on the
 * player's position until each cue shows its two lines. It then reopens the dialog and picks the
 * last row, which hides the subtitle view.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.syravel.video.home.HomeRecommendFgNewTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import tv.danmaku.ijk.media.player.PlayerView;

/** From the program's start, the feed video's subtitle entry offers its tracks; a chosen one is downloaded and shown, "none" hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SubtitleControllerTest {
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
    public void bilingualEntryShowsBothLinesAtTheirTimes() throws Exception {
        // the device's storage, where the tracks are downloaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeRecommendFgNewTest.forgetFeeds();
        Activity top = HomeRecommendFgNewTest.startFeed();
        // page 0 plays v1, captioned in English and Chinese
        View entry = HomeRecommendFgNewTest.page(top, 0).findViewById(R.id.portrait_layout).findViewById(R.id.player_panel_subtitle);
        entry.performClick();
        // Runs the app for 50 ms so the dialog is showing before its list is read.
        AppHost.runFor(50);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("双语中E文", ((TextView) rows.getChildAt(0).findViewById(R.id.common_list_item_text)).getText().toString());
        rows.getChildAt(0).performClick();

        PlayerView player = HomeRecommendFgNewTest.player(top);
        TextView shown = (TextView) player.getSubtitleView();
        // The first cue must appear while playback is still before 1000 ms; the wait allows up to
        // 10 seconds, enough for the download and the start of playback.
        assertTrue("first cue", AppHost.runUntil(10000,
                () -> player.getCurrentPos() < 1000 && "A calm morning\n平静的早晨".contentEquals(shown.getText())));
        // The second cue must replace the first once playback reaches 1000 ms, within 3 seconds.
        assertTrue("second cue", AppHost.runUntil(3000,
                () -> player.getCurrentPos() >= 1000 && "The test pattern rolls on\n测试画面继续".contentEquals(shown.getText())));

        entry.performClick();
        AppHost.runFor(50);
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The last row is the "none" choice, and picking it hides the subtitle view.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals(View.GONE, shown.getVisibility());
    }
}
