package com.cj.video.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.video.player.VideoController;
import com.dalvavex.video.player.VideoControllerTest;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.video.RsaHelper;
import app.video.RsaOperator;
import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;

/**
 * A video watched in a list's player and then stopped sends the type 5 watch-time record
 * to app/record, where the server opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchTimeRecordTest {
    private ContentServer server;

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
        rsaOperator().set(null, null);
    }

    private static Field rsaOperator() throws Exception {
        Field f = RsaHelper.class.getDeclaredField("rsaOperator");
        f.setAccessible(true);
        return f;
    }

    @Test
    public void stoppedVideoSendsItsWatchTime() throws Exception {
        server = AppHost.serve();
        // the shipped public key is left out of the sources: a key pair of the test's own, the
        // private half given to the server
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        rsaOperator().set(null, new RsaOperator(keys.getPublic().getEncoded()));
        server.setRsaPrivateKey(keys.getPrivate());
        VideoController controller = VideoControllerTest.playV1Inline(server);
        PlayerView player = PlayerHolder.getInstance().getPlayerView(controller.getContext());
        // no frame is drawn without a device, so the watch session opens when playback resumes
        player.pauseOrResume();
        shadowOf(Looper.getMainLooper()).idle();
        player.pauseOrResume();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);

        controller.stopPlaying();
        long end = System.currentTimeMillis() + 10000;
        while (server.recordCount(5) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(1, server.recordCount(5));
        assertEquals(0, server.recordCount(ContentServer.RECORD_UNREADABLE));
        PlayerHolder.getInstance().destroy(controller.getContext());
    }
}
