/*
 * Checks that a list row's VideoController, once it plays, holds the shared player view inside its
 * own video container. setUp starts a content server through AppHost for each test, and tearDown
 * stops it. The static playV1Inline helper repeats the app's start-up calls, fetches item v1 from
 * that server, and inflates the controller into a fresh activity. It then plays the item and polls
 * the main looper until the player reports playing. The test checks the player view's parent and
 * then destroys the holder's player for the activity.
 */
package com.dalvavex.video.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.fresco.FrescoManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.video.ListenerRegistrar;
import app.video.VpnConfigManager;
import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;

/** A list's video controller plays its item inline in the page's player view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoControllerTest {
    /**
     * Started before each test and stopped after it; playV1Inline fetches the item from it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    @Test
    public void playsTheItemInline() throws Exception {
        VideoController controller = playV1Inline(server);
        PlayerView player = PlayerHolder.getInstance().getPlayerView(controller.getContext());
        // An identity check: the player view must sit directly inside the controller's container,
        // not in some other parent.
        assertSame(controller.findViewById(R.id.adapter_video_container), player.getParent());
        // Passes the same activity context that the player view was created with, so the holder
        // singleton tears down this test's player.
        PlayerHolder.getInstance().destroy(controller.getContext());
    }

    /**
     * Sets the app up as its start does, then plays the server's v1 in a list row's controller on a
     * new activity until its player plays; the controller (its context is the activity).
     */
    public static VideoController playV1Inline(ContentServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        VpnConfigManager.INSTANCE.start(app);
        ListenerRegistrar.registerListeners(app);
        // Points the native library directory at a directory that exists under the app's own data.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        FrescoManager.initialize(app);

        // The cast expects the info response for v1 to parse as a PlaylistItem; any other feed
        // item type throws ClassCastException here.
        PlaylistItem item = (PlaylistItem) FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v1"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflates without attaching, so layout params come from the content frame, and then adds
        // the controller explicitly.
        VideoController controller = (VideoController) LayoutInflater.from(activity)
                .inflate(R.layout.video_controller_imp_layout, content, false);
        content.addView(controller);
        PlayerView player = PlayerHolder.getInstance().createPlayerView(activity);
        // Done before initPlayer, so the controller is handed a player that is already resumed.
        player.resumeLife();

        controller.initPlayer(0, item, true, player, null, null);
        controller.playCurrent(PlayType.CLICK_PLAY);
        // A 10 s wall-clock deadline. Each pass advances the main looper by 20 ms of looper time
        // and sleeps 5 ms of real time, so work on other threads can also move. If playback never
        // starts, the assertion below fails.
        long end = System.currentTimeMillis() + 10000;
        while (!player.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(player.isPlaying());
        return controller;
    }
}
