/*
 * Tests that PlaySeekConfig's fetchConfig reads the seek switch from app/config/abtest on a
 * per-test ContentServer. fetchAndWait notes the endpoint's hit count and starts the fetch. It
 * then waits for the count to change, pauses, and runs the main looper so the reply is applied
 * before the assertions.
 */
package com.cj.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app/config/abtest's "seek" switches the list's seek range on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaySeekConfigTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    private void fetchAndWait() throws InterruptedException {
        // The count is taken first, so only a new request ends the wait.
        int before = server.hits("app/config/abtest");
        PlaySeekConfig.getInstance().fetchConfig();
        // At most 100 checks 50 ms apart, about 5 s; with the server stopped the count never
        // changes and the loop runs out.
        for (int i = 0; i < 100 && server.hits("app/config/abtest") == before; i++) {
            Thread.sleep(50);
        }
        // A hit only shows that the request arrived; this pause and the looper idle give the reply
        // time to be handled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void abtestSeekZeroTurnsSeekOff() throws Exception {
        server.abtest().addProperty("seek", 0);
        fetchAndWait();
        assertFalse(PlaySeekConfig.getInstance().isSeekEnabled());
    }

    @Test
    public void unansweredConfigKeepsTheSeekSetting() throws Exception {
        // Read first because the singleton keeps its setting between tests.
        boolean before = PlaySeekConfig.getInstance().isSeekEnabled();
        // With the server stopped, the fetch gets no answer.
        server.stop();
        fetchAndWait();
        assertEquals(before, PlaySeekConfig.getInstance().isSeekEnabled());
    }
}
