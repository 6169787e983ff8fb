package com.cj.video.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.video.dynamichost.DebugServerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 25: the seek switch follows app/config/abtest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaySeekConfigTest {
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tube.api.host");
    }

    @Test
    public void serverTurnsSeekOff() throws Exception {
        server = ContentServer.start();
        server.abtest().addProperty("seek", 0);
        System.setProperty("tube.api.host", server.baseUrl());
        DebugServerManager.INSTANCE.init();
        PlaySeekConfig config = PlaySeekConfig.getInstance();
        assertTrue(config.isSeekEnabled());

        config.fetchConfig();

        long end = System.currentTimeMillis() + 10000;
        while (config.isSeekEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertFalse(config.isSeekEnabled());
    }
}
