package app.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A feedback report goes DES-encrypted to app/record, sent synchronously. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackUtilsTest {
    private ContentServer server;

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    @Test
    public void syncReportReachesServer() throws Exception {
        server = AppHost.serve();
        final AtomicReference<Boolean> result = new AtomicReference<>();

        FeedbackUtils.uploadFeedbackSync("{\"type\":23}", result::set);

        // the call ran on this thread; its answer is delivered on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, result.get());
        // the server holds no RSA key for the app's sealed DES key, so it counts the report as unreadable
        assertEquals(1, server.recordCount(ContentServer.RECORD_UNREADABLE));
    }
}
