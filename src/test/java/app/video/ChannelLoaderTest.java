/*
 * Checks ChannelLoader against a fresh local ContentServer for each test. The API host is set
 * through the tube.api.host system property, then DebugServerManager is initialised again. load
 * calls loadChannels and spins the main looper until the callback answers. A good base URL gives
 * success with the server's channel names and one request to home/navigate/list; a base path the
 * server does not serve gives failure with no channels.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.dalvavex.video.dynamichost.DebugServerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The channel tabs come from home/navigate/list through the network layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelLoaderTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    @Test
    public void loadsChannelsFromServer() {
        System.setProperty("tube.api.host", server.baseUrl());
        DebugServerManager.INSTANCE.init();
        Object[] result = load();
        assertEquals(Boolean.TRUE, result[0]);
        List<String> names = new ArrayList<>();
        // The second slot holds the channel list, cast from Object.
        for (ChannelInfo channel : (List<ChannelInfo>) result[1]) {
            names.add(channel.getChannelName());
        }
        // containsAll lets the server return more channels than these three; the names list is the
        // failure message.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Recommend", "Hot", "Music")));
        assertEquals(1, server.hits("home/navigate/list"));
    }

    /** An HTTP error (here 404 under a wrong base path) reaches the callback as a failure. */
    @Test
    public void httpErrorIsFailure() {
        System.setProperty("tube.api.host", server.baseUrl() + "/missing");
        DebugServerManager.INSTANCE.init();
        Object[] result = load();
        assertEquals(Boolean.FALSE, result[0]);
        assertNull(result[1]);
        // Requests on the wrong path are counted, and any number above zero passes.
        assertTrue(server.hits("missing/home/navigate/list") > 0);
    }

    private static Object[] load() {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        // The callback's two arguments are packed into one array, and a non-null reference marks
        // that an answer came.
        ChannelLoader.loadChannels((success, channels) -> result.set(new Object[]{success, channels}));
        long end = System.currentTimeMillis() + 10000;
        // Robolectric runs main-thread tasks when the main looper is idled, so the loop idles it
        // and yields to other threads for up to ten seconds.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Failing here means no answer came at all, which is different from an answer of failure.
        assertFalse("no answer", result.get() == null);
        return result.get();
    }
}
