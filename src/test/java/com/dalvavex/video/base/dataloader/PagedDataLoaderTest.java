/*
 * Runs PagedDataLoader against endpoints of a content server started through AppHost. The
 * anonymous subclass appends each success JSON or failure code to results. awaitResult drains the
 * main looper until a result arrives, requires there to be exactly one, and removes it, so each
 * loadData call is matched to its single answer. The tests cover a server errno, a body that is
 * not JSON, the end of a paged list, and cancellation.
 */
package com.dalvavex.video.base.dataloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.video.DanmuSecondaryRequestLoader;

/** The paged loading every list job rests on, against the content server: errors and the end of a list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagedDataLoaderTest {
    private ContentServer server;
    /**
     * Shared by the loader's callbacks, isEmpty and awaitResult; awaitResult empties it one answer
     * at a time.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    @Test
    public void serverErrnoIsReportedAsFailure() {
        PagedDataLoader loader = loader(ApiUrls.getAuthorInfoUrl("nobody"));
        loader.loadData();
        // An errno in the answer reaches onFailureData as the code, not onDataLoaded.
        assertEquals(ContentServer.ERRNO_NOT_FOUND, awaitResult());
        assertEquals(AbstractDataLoader.LOAD_STATE_FAILED, loader.getLoadState());
    }

    @Test
    public void badJsonIsReportedAsFailure() {
        // The subtitle file is served fine but is not JSON, so the failure comes from parsing
        // rather than from the network.
        PagedDataLoader loader = loader(server.baseUrl() + "/media/clip.en.srt");
        loader.loadData();
        assertEquals(-500002, awaitResult());
    }

    @Test
    public void noMorePagesFinishesTheList() {
        PagedDataLoader loader = loader(ApiUrls.getIndexListUrl(10));
        loader.setSupportPaging(true);
        loader.loadData();
        assertEquals(0, ((JSONObject) awaitResult()).optInt("errno"));
        // After one successful page the loader counts one page loaded.
        assertEquals(1, loader.getCurrentPage());

        loader.loadData();
        // The no-more answer still arrives through onDataLoaded as JSON, yet it sets the state to
        // FINISHED and resets the current page from 1 to 0.
        assertEquals(ContentServer.ERRNO_NO_MORE, ((JSONObject) awaitResult()).optInt("errno"));
        assertEquals(AbstractDataLoader.LOAD_STATE_FINISHED, loader.getLoadState());
        assertEquals(0, loader.getCurrentPage());
    }

    @Test
    public void cancelledRequestGetsNoAnswer() throws Exception {
        PagedDataLoader loader = loader(ApiUrls.getIndexListUrl(10));
        loader.loadData();
        // Cancelling right after loadData, before the main looper has run anything, must stop any
        // answer from being delivered.
        loader.cancel();
        Thread.sleep(500);
        // The sleep gives the request time to complete, and idling runs anything it posted;
        // nothing may arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
    }

    private PagedDataLoader loader(String url) {
        return new PagedDataLoader(new DanmuSecondaryRequestLoader(url)) {
            @Override
            protected void onDataLoaded(JSONObject json, int direction) {
                results.add(json);
            }

            @Override
            protected void onFailureData(int errCode) {
                results.add(errCode);
            }

            @Override
            public boolean isEmpty() {
                return results.isEmpty();
            }
        };
    }

    private Object awaitResult() {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s; each pass runs posted callbacks and yields so the loader's other
        // threads can make progress.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Exactly one result is required, so an extra callback for the same load fails here.
        assertEquals(1, results.size());
        return results.remove(0);
    }
}
