package com.cj.video.player.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.utils.AppContext;

import app.video.VpnConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The test player activity plays the url its intent carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TestPlayerActivityTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // what the application's start does: install the VPN manager whose client loads media
        VpnConfigManager.INSTANCE.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playsTheIntentUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPlayerActivity.class)
                .putExtra(TestPlayerActivity.EXTRA_URL, server.baseUrl() + "/media/clip.mp4");
        ActivityController<TestPlayerActivity> controller = Robolectric.buildActivity(TestPlayerActivity.class, intent).setup();
        ExoSimpleVideoPlayer player = controller.get().findViewById(tv.danmaku.ijk.media.player.R.id.simple_video_player);
        long end = System.currentTimeMillis() + 15000;
        while (!player.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.yield();
        }
        assertTrue(player.isPlaying());
        assertTrue(server.hits("media/clip.mp4") > 0);
        // the clip's own length, read from the served file
        assertEquals(2000, player.getDuration());
        // the activity never stops its player: stopped here, so its end does not flush the next
        // test's watch-time stats
        player.stop(true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
