/*
 * Plays item v1 in a PlayerView added to a bare Activity's content, using a local ContentServer
 * started fresh for each test. The tests drive the view through its public calls and check the
 * player state. Most steps are asynchronous, so each one waits with waitFor, which advances the
 * main looper in small steps until the condition holds or 10 s pass. playing() is the shared
 * setup: it fetches and parses the item, adds the view and waits until it plays. Every test calls
 * onDestroy on the view at the end, and the rotation test also resets the static full-screen lock.
 */
package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.cj.video.player.exoplayer.ExoSimpleVideoPlayer;
import com.cj.video.player.exoplayer.PlayerUtils;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.video.VpnConfigManager;
import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;
import tv.danmaku.ijk.media.timedClose.TimedCloseTipView;

/** The player view plays an item from the server, pauses, resumes, seeks and changes speed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerViewTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // The app-wide context and VpnConfigManager are set up before any player is built.
        VpnConfigManager.INSTANCE.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playsPausesSeeksAndChangesSpeed() throws Exception {
        PlayerView player = playing(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(2, player.getStatus());
        // The duration of the served item v1, as the view reports it.
        assertEquals(2000, player.getDuration());

        player.pauseOrResume();
        // Each call toggles the state, so the second call is checked by waiting until the view
        // plays again.
        waitFor(player::isPaused);
        player.pauseOrResume();
        waitFor(player::isPlaying);

        player.seekTo(1500);
        // Uses >= because playback goes on after the seek lands, so the position may already be
        // past 1500 when it is read.
        waitFor(() -> player.getCurrentPos() >= 1500);

        player.changeRate(1.5f);
        ExoSimpleVideoPlayer video = player.findViewById(R.id.simple_video_player);
        // The speed is read from the ExoPlayer behind the view and compared with a delta of zero,
        // since 1.5 is exact in a float.
        assertEquals(1.5f, video.getPlayer().getPlaybackParameters().speed, 0f);
        player.onDestroy();
    }

    /** When the sleep timer ends, the playing view pauses and lays the tip over the page. */
    @Test
    public void sleepTimerFinishPausesAndContinueRemovesTheTip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        PlayerView player = playing(activity);

        // Fires the timer's finish directly instead of waiting out a real timer.
        TimedCloseManager.getInstance().notifyFinish();
        waitFor(player::isPaused);
        // The tip is added after the player, so it is the content's last child.
        View tip = content.getChildAt(content.getChildCount() - 1);
        assertTrue(tip instanceof TimedCloseTipView);

        tip.findViewById(R.id.continue_tv).performClick();
        // Tapping continue takes the tip off the page.
        assertFalse(tip.getParent() == content);
        player.onDestroy();
    }

    /** A page leaving and coming back resumes playback, unless the user paused it himself. */
    @Test
    public void resumeLifeKeepsTheUsersPause() throws Exception {
        PlayerView player = playing(Robolectric.buildActivity(Activity.class).setup().get());

        // pauseLife and resumeLife stand for the page leaving and coming back; with no user pause,
        // the return resumes playback.
        player.pauseLife();
        waitFor(player::isPaused);
        player.resumeLife();
        waitFor(player::isPlaying);

        player.clickPause();
        waitFor(player::isPaused);
        player.pauseLife();
        player.resumeLife();
        // A state that should stay unchanged cannot be waited for, so the looper runs a fixed 300
        // ms before the check that the user's pause held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(player.isPaused());
        player.onDestroy();
    }

    /** Another quality loads its stream from where the video was and keeps playing. */
    @Test
    public void qualitySwitchReloadsAtTheSamePosition() throws Exception {
        PlayerView player = playing(Robolectric.buildActivity(Activity.class).setup().get());
        // The same item the view is playing, parsed again to get the URL of its second quality.
        PlaylistItem item = (PlaylistItem) FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v1"));
        String secondUrl = PlayerUtils.getResolutionList(item).get(1).url;
        ExoSimpleVideoPlayer video = player.findViewById(R.id.simple_video_player);
        player.seekTo(1000);
        waitFor(() -> player.getCurrentPos() >= 1000);

        player.switchResolution(1);
        // Done only when the view is playing again and the current media item's URI is the second
        // quality's URL.
        waitFor(() -> player.isPlaying()
                && secondUrl.equals(String.valueOf(video.getPlayer().getCurrentMediaItem().playbackProperties.uri)));
        // The position is at least where the seek left it, so the new stream did not restart from
        // 0.
        assertTrue(player.getCurrentPos() >= 1000);
        player.onDestroy();
    }

    /**
     * With the system's auto-rotate on, a playing video lets the page follow the sensor; the
     * full-screen lock pins it instead.
     */
    @Test
    public void rotationFollowsTheSensorUnlessLocked() throws Exception {
        // Turns the system auto-rotate setting on before the activity exists.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView player = playing(activity);

        assertTrue(player.updateOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // The lock is static, so the finally block clears it and the next test starts unlocked.
        FullScreenLock.setLock(true);
        try {
            assertFalse(player.updateOrientation());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        } finally {
            FullScreenLock.setLock(false);
            player.onDestroy();
        }
    }

    /** a player view on the activity's page, as a page adds it, playing the served item v1 */
    private PlayerView playing(Activity activity) throws Exception {
        PlaylistItem item = (PlaylistItem) FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v1"));
        // The view is added with -1, which is MATCH_PARENT, for both sizes, and resumeLife runs
        // before play.
        PlayerView player = new PlayerView(activity, null, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(player, new ViewGroup.LayoutParams(-1, -1));
        player.resumeLife();
        player.play(item, 0, PlayType.CLICK_PLAY);
        waitFor(player::isPlaying);
        return player;
    }

    /**
     * Waits up to 10 s of wall-clock time. Each round runs 20 ms of main-looper time and sleeps 5
     * ms so the player's own threads can make progress. The final assert fails the test if time
     * runs out before the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }
}
