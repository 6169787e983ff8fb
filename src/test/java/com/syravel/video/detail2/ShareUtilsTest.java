/*
 * A Robolectric test that loads v1 through VideoLoadTask from a server that AppHost starts, shares
 * the loaded item, and checks the JSON that ShareHelper last received and the started chooser. The
 * server is created before each test and stopped after it.
 */
package com.syravel.video.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.qihoo.video.yotux.ShareHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.video.VideoLoadTask;

/** A share goes to the host's share helper as ShareParam JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareUtilsTest {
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
    public void sharesTitleLinkAndCoverThroughHost() throws Exception {
        VideoLoadTask task = new VideoLoadTask("v1");
        task.play();
        long end = System.currentTimeMillis() + 10000;
        // Allows up to ten seconds of wall time for the ready state. Each turn idles the main
        // looper so posted callbacks run, then yields so other threads can progress. If time runs
        // out, the test goes on with whatever getVideoInfo2 returns.
        while (task.getState() != VideoLoadTask.STATE_READY && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        PlaylistItem item = task.getVideoInfo2();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareUtils.share(activity, item);

        JSONObject sent = new JSONObject(ShareHelper.lastShare);
        assertEquals("Morning Lake", sent.optString("mTitle"));
        assertEquals(item.getPlaylistVideoInfo().getCoverUrl(), sent.optString("mImageUrl"));
        // The web link is this test's server info url for v1, so it depends on baseUrl.
        assertEquals(server.baseUrl() + "/video/info?video_id=v1", sent.optString("mWebUrl"));
        // The chooser is only recorded by the activity shadow, not shown.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
