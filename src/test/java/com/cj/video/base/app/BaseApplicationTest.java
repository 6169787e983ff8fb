package com.cj.video.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application boots the app and reports its start to the server. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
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
    public void startReportsToServerAndFetchesConfig() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        // the start report (type 23) is posted 550 ms after onCreate, the seek config 1.5 s after
        assertTrue(AppHost.runUntil(5000, () -> server.hits("app/record") > 0 && server.hits("app/config/abtest") > 0));
        assertEquals(1, server.hits("app/record"));
    }
}
