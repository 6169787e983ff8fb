/*
 * A Robolectric test that starts the author's video screen with a parsed v1 video in its intent.
 * It waits until the hosted detail fragment has asked the local server for related videos and
 * holds more than one item, then checks that the title is drawn over the player. The fragment
 * lookup and list helpers come from VideoPlayDetailFragmentTest.
 */
package com.syravel.video.detail2;

import static com.syravel.video.detail.fragment.VideoPlayDetailFragmentTest.detail;
import static com.syravel.video.detail.fragment.VideoPlayDetailFragmentTest.drawnOverPlayer;
import static com.syravel.video.detail.fragment.VideoPlayDetailFragmentTest.pageList;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.syravel.video.detail.fragment.VideoPlayDetailFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The author's video screen hosts the video detail, which requests related videos and fills its list. */
@RunWith(RobolectricTestRunner.class)
public class AuthorVideoListActivityTest {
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
    public void hostsDetailAndLoadsRelated() throws Exception {
        VideoResInfo video = new VideoResInfo();
        // org.json accepts unquoted keys and single-quoted strings; the JSON gives the id v1 and
        // the title that is checked at the end.
        video.parse(new JSONObject("{video_item:{id:'v1',title:'Morning Lake'}}"));
        // as AuthorVideoListActivity.launch does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorVideoListActivity.class)
                .putExtra("param_video", video);
        AuthorVideoListActivity activity =
                Robolectric.buildActivity(AuthorVideoListActivity.class, intent).setup().get();
        // The fragment is found in the activity's own fragment manager; a size above one means
        // related items were added after v1.
        assertTrue(AppHost.runUntil(8000, () -> {
            VideoPlayDetailFragment detail = detail(activity);
            return detail != null && server.hits("video/related") > 0 && pageList(detail).size() > 1;
        }));
        assertTrue("title over the player", drawnOverPlayer(detail(activity).getView(), "Morning Lake"));
    }
}
