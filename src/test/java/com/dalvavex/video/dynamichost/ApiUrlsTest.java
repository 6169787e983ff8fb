/*
 * Builds the group role URL while a content server runs behind AppHost, then parses it with Uri to
 * check that the group id, the token and the direction flag all reach the query string.
 */
package com.dalvavex.video.dynamichost;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiUrlsTest {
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
    public void groupUpRoleCarriesGroupTokenAndDirection() {
        Uri url = Uri.parse(ApiUrls.getGroupUpRoleUrl("g7", "tk", true));
        assertEquals("g7", url.getQueryParameter("group_id"));
        assertEquals("tk", url.getQueryParameter("token"));
        // The boolean true is written as "1" in the up parameter.
        assertEquals("1", url.getQueryParameter("up"));
    }
}
