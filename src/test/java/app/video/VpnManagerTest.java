package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.player.exoplayer.SourceHelper;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.dalvavex.video.dynamichost.DebugServerManager;
import com.google.android.exoplayer3.upstream.DataSource;
import com.google.android.exoplayer3.upstream.DataSpec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.syrenor.spn.vpn.base.DefaultVpnCallback;
import com.syrenor.spn.vpn.base.VpnManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: the VPN manager that the application's start installs (VpnConfigManager), its config and its client. */
@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {
    private static ContentServer server;
    private VpnManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppHost.HOST_PROPERTY);
        server.stop();
    }

    @Before
    public void setUp() {
        manager = VpnManagerHolder.getInstance();
    }

    @After
    public void tearDown() {
        System.setProperty(AppHost.HOST_PROPERTY, server.baseUrl());
        DebugServerManager.INSTANCE.init();
    }

    /**
     * user/vpninfo through the manager's request queue gives the session and the encrypted node
     * list. The nodes stay out of reach: the code's IV ("NODE_SECRET_PLACEHOLDER", 23 bytes) is not
     * a DES IV, so DesCipher gives no plain text.
     */
    @Test
    public void loadsConfigThroughManager() throws Exception {
        Object result = fetch(ApiUrls.getVpnInfoUrl(false));
        VpnConfig config = new Gson().fromJson(((JSONObject) result).getJSONObject("data").toString(), VpnConfig.class);

        assertEquals("session-1", config.sessionId);
        assertEquals("token-1", config.token);
        assertEquals(0, config.vip);
        assertTrue(config.expireTime > System.currentTimeMillis() / 1000);
        assertTrue(config.nodeInfo.matches("([0-9A-F]{16})+"));
        assertEquals(1, server.hits("user/vpninfo"));
    }

    /** The node the app picks: the first in normal mode, else the first other one as backup. */
    @Test
    public void picksNormalAndBackupNodes() {
        VpnConfig config = new VpnConfig();
        config.nodes = new Gson().fromJson("[{id:'b',normalMode:2},{id:'n',normalMode:1},{id:'m',normalMode:1}]",
                new TypeToken<List<VpnNode>>() { }.getType());
        assertEquals("n", config.getNormalNode().getId());
        assertEquals("b", config.getBackupNode().getId());
    }

    /** A heartbeat that fails comes back to the caller as an HttpError. */
    @Test
    public void heartbeatFailureReachesCaller() {
        System.setProperty("tube.api.host", server.baseUrl() + "/missing");
        DebugServerManager.INSTANCE.init();
        Object result = fetch(ApiUrls.getVpnHeartbeatUrl());
        assertTrue(String.valueOf(result), result instanceof HttpError);
        assertEquals(1, server.hits("missing/vpn/heartBeat"));
    }

    /** The manager's state reaches a listener the way HomeTitleLayout hands it on. */
    @Test
    public void reportsStateToListener() {
        final List<String> states = new ArrayList<>();
        DefaultVpnCallback listener = new DefaultVpnCallback() {
            @Override
            public void onConnected() {
                states.add("connected");
            }

            @Override
            public void onStopped() {
                states.add("stopped");
            }
        };
        manager.addCallback(listener);
        listener.onStateChanged(manager.getServiceState());
        manager.removeCallback(listener);

        assertEquals("[stopped]", states.toString());
    }

    /** Media goes out through the data sources the start sets up for the player, on the manager's client, which closes each connection. */
    @Test
    public void mediaGoesThroughManagerClient() throws Exception {
        final AtomicReference<Headers> seen = new AtomicReference<>();
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/clip.mp4", exchange -> {
            seen.set(exchange.getRequestHeaders());
            byte[] body = "0123456789".getBytes(StandardCharsets.UTF_8);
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
            assertEquals("close", seen.get().getFirst("Connection"));
            assertSame(manager.getHttpClient(), manager.getCurrentHttpClient());
        } finally {
            media.stop(0);
        }
    }

    /** Sends a GET through the manager's request queue; the JSON body or the HttpError. */
    private Object fetch(String url) {
        final AtomicReference<Object> result = new AtomicReference<>();
        NetworkManager.addRequest(manager.getRequestQueue(), new JsonObjectRequest(url, null, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onFailure(HttpError error) {
                result.set(error == null ? "no error" : error);
            }
        }));
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer from " + url, result.get());
        return result.get();
    }
}
