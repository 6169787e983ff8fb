/*
 * Checks only that adding LikeListNoEditFragment to a bare activity makes a user/zan/list request
 * to the local ContentServer within 5000 ms; what the fragment shows is not checked. The server is
 * started once for the class, and AppHost.pointHostsAt points the app's hosts at it.
 */
package com.cj.video.like;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The liked list asks the server for the user's liked videos. */
@RunWith(RobolectricTestRunner.class)
public class LikeListNoEditFragmentTest {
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
    public void loadsLikedList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LikeListNoEditFragment()).commitNow();
        // Unlike the other list tests, this one sets no visible hint before the commit.
        assertTrue(AppHost.runUntil(5000, () -> server.hits("user/zan/list") > 0));
    }
}
