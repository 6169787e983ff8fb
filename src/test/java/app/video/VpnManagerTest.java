/*
 * Tests the VPN manager returned by VpnManagerHolder, with one content server shared across the
 * class and the app's hosts pointed at it before the application starts. One test parses a node
 * list and checks which nodes the config picks as normal and as backup. The other sends a media
 * request through the player's data source factory to a local HTTP server. It then checks the
 * body, the Connection header, and that the manager's current client is the same object as
 * getHttpClient.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.player.exoplayer.SourceHelper;
import com.google.android.exoplayer3.upstream.DataSource;
import com.google.android.exoplayer3.upstream.DataSpec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.syrenor.spn.vpn.base.VpnManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VPN manager that the application's start installs (VpnConfigManager), its config and its client. */
@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {
    /**
     * The field is static because BeforeClass starts the server once for all tests, before the
     * application that reads the host property is created.
     */
    private static ContentServer server;
    private VpnManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Before
    public void setUp() {
        manager = VpnManagerHolder.getInstance();
    }

    /** The node the app picks: the first in normal mode, else the first other one as backup. */
    @Test
    public void picksNormalAndBackupNodes() {
        VpnConfig config = new VpnConfig();
        // Node b comes first but has normalMode 2, so the normal pick is n, the first node with 1.
        // The backup pick is b, the first node that is not the normal one, and m is never chosen.
        config.nodes = new Gson().fromJson("[{id:'b',normalMode:2},{id:'n',normalMode:1},{id:'m',normalMode:1}]",
                new TypeToken<List<VpnNode>>() { }.getType());
        assertEquals("n", config.getNormalNode().getId());
        assertEquals("b", config.getBackupNode().getId());
    }

    /** Media goes out through the data sources the start sets up for the player, on the manager's client, which closes each connection. */
    @Test
    public void mediaGoesThroughManagerClient() throws Exception {
        final AtomicReference<Headers> seen = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/clip.mp4", exchange -> {
            seen.set(exchange.getRequestHeaders());
            byte[] body = "0123456789".getBytes(StandardCharsets.UTF_8);
            // The body is ten bytes long, so a single read into the 32-byte buffer can take all of
            // it, and read's return value tells how many bytes to decode.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        media.start();
        try {
            DataSource source = SourceHelper.getDataSourceFactory(RuntimeEnvironment.getApplication()).createDataSource();
            source.open(new DataSpec(Uri.parse("http://127.0.0.1:" + media.getAddress().getPort() + "/clip.mp4")));
            byte[] buffer = new byte[32];
            int read = source.read(buffer, 0, buffer.length);
            source.close();

            assertEquals("0123456789", new String(buffer, 0, read, StandardCharsets.UTF_8));
            // The handler kept the request headers, so this shows the client sent "Connection:
            // close" on the media request.
            assertEquals("close", seen.get().getFirst("Connection"));
            assertSame(manager.getHttpClient(), manager.getCurrentHttpClient());
        } finally {
            // The server is stopped in finally with no delay, so a failed assertion still frees
            // the port.
            media.stop(0);
        }
    }
}
