/*
 * Reads an author page from a ContentServer that is started before each test and stopped after it.
 * ServerJson.data fetches the author/info and author/tuilist answers; AuthorInfo parses the
 * author_info object and TuiTuiListDetailInfo parses the first entry of the list.
 */
package com.dalvavex.newstart.video.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.cj.video.tuitui.TuiTuiListDetailInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 6 and 8: the author page's data as author/info and author/tuilist answer it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthorInfoTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The author's counters come from the counts object; each list entry shows its play count. */
    @Test
    public void readsAuthorAndVideoList() throws Exception {
        AuthorInfo author = new AuthorInfo();
        // parse returns whether it succeeded, so a false result fails the test before any field is
        // read.
        assertTrue(author.parse(ServerJson.data(server, "author/info?author_uid=a3").getJSONObject("author_info")));
        assertEquals("a3", author.getUid());
        assertEquals(3, author.getAuthorInfoCount().getVideoCount());
        assertEquals(18000, author.getAuthorInfoCount().getViewCount());

        // page_no=0 asks for the first page, whose entry 0 is expected to be the newest video, v8.
        JSONArray list = ServerJson.data(server, "author/tuilist?author_uid=a3&page_no=0").getJSONArray("list");
        TuiTuiListDetailInfo newest = new TuiTuiListDetailInfo();
        // The flag is set before parse is called, so parse runs with it already off.
        newest.setPlaylistPublic(false);
        assertTrue(newest.parse(list.getJSONObject(0)));
        assertEquals("v8", newest.getId());
        assertEquals("8900次观看", newest.getFreshUrl());
    }
}
