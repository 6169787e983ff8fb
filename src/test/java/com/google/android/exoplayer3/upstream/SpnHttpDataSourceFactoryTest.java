/*
 * Starts an in-process HTTP server on loopback that records the X-Spn request header and replies
 * with an 11-byte body. It then opens a source made by SpnHttpDataSourceFactory with an
 * interceptor that sets X-Spn two ways: directly on the connection, and through the Configuration
 * it returns for the URL. The body read back and the header the server saw show both that the
 * source read through the interceptor and which value was sent.
 */
package com.google.android.exoplayer3.upstream;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpnHttpDataSourceFactoryTest {

    /** A source of the factory opens through its interceptor; the configuration's header wins over the interceptor's. */
    @Test
    public void sourceReadsThroughInterceptorWithConfigurationHeaders() throws Exception {
        AtomicReference<String> sentHeader = new AtomicReference<>();
        // Port 0 lets the system pick a free port; backlog 0 takes the server's default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/video", exchange -> {
            // Captures the first X-Spn value that actually arrived, for the check at the end.
            sentHeader.set(exchange.getRequestHeaders().getFirst("X-Spn"));
            byte[] body = "video-bytes".getBytes(StandardCharsets.UTF_8);
            // Declares a length of 11, which open() is expected to return.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SpnHttpDataSource.ConnectionInterceptor interceptor = new SpnHttpDataSource.ConnectionInterceptor() {
                @Override
                public void configHttpURLConnection(HttpURLConnection connection) {
                    // Sets "interceptor" directly on the connection; the server receiving
                    // "configuration" instead shows the configuration's value is the one sent.
                    connection.setRequestProperty("X-Spn", "interceptor");
                }

                @Override
                public SpnHttpDataSource.Configuration configUrlConnection(URL url) {
                    SpnHttpDataSource.Configuration configuration = new SpnHttpDataSource.Configuration();
                    configuration.requestProperties = Collections.singletonMap("X-Spn", "configuration");
                    return configuration;
                }
            };
            // User agent, connect and read timeouts of 8000 ms each, a flag and the interceptor.
            HttpDataSource source = new SpnHttpDataSourceFactory("test-agent", 8000, 8000, false, interceptor)
                    .createDataSource();
            // Host and port are read from the started server because the port was only chosen at
            // bind time.
            Uri uri = Uri.parse("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/video");

            long length = source.open(new DataSpec(uri));
            byte[] buffer = new byte[64];
            // A single read into a 64-byte buffer; the test expects it to return the whole 11-byte
            // body at once.
            int read = source.read(buffer, 0, buffer.length);
            source.close();

            assertEquals(11, length);
            assertEquals("video-bytes", new String(buffer, 0, read, StandardCharsets.UTF_8));
            assertEquals("configuration", sentHeader.get());
        } finally {
            // Stops the server even when an assertion fails, with no delay for open exchanges.
            server.stop(0);
        }
    }
}
