package app.video;

import static org.junit.Assert.assertEquals;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Items a list shows are reported to app/record, each item once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListExposureReporterTest {
    private ContentServer server;

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    private static List<Map<String, String>> shown(String... vids) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String vid : vids) {
            Map<String, String> item = new HashMap<>();
            item.put(ReportKeys.KEY_VID, vid);
            item.put(ReportKeys.KEY_QID, "author-" + vid);
            items.add(item);
        }
        return items;
    }

    @Test
    public void shownItemsAreSentOnceToTheRecordPath() throws Exception {
        server = AppHost.serve();

        ListExposureReporter reporter = new ShowEventReporter("show", "home");
        // a process starts with nothing reported and no report sent; an app start earlier in this JVM
        // (the feed, list "home") left its videos reported and its last report's time
        reporter.clearReportedKeys();
        Field flushed = ListExposureReporter.class.getDeclaredField("lastFlushTime");
        flushed.setAccessible(true);
        flushed.setLong(null, -1);
        List<Map<String, String>> first = shown("v1", "v2");
        reporter.reportExposure(first);
        List<Map<String, String>> again = shown("v1", "v2");
        reporter.reportExposure(again);

        for (int i = 0; i < 100 && server.hits("app/record") == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(1, server.hits("app/record"));
        // the server holds no RSA key for the sealed DES key (psw2): the record counts as unreadable
        assertEquals(1, server.recordCount(ContentServer.RECORD_UNREADABLE));
        assertEquals(2, first.size());
        assertEquals(0, again.size());
    }
}
