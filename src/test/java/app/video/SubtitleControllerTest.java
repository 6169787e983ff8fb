package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.liulishuo.okdownload.OkDownload;
import com.raltezo.subtitle.widget.SimpleSubtitleLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 14: choosing a track downloads its cdn file and the player's subtitle view shows it; "none" hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleControllerTest {
    private ContentServer server;
    private SimpleSubtitleLayout view;
    private long position = 500;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier test in this sandbox
        }
        // as MainActivity does at start
        SubtitleDownloadManager.getInstance().register();
    }

    @After
    public void tearDown() {
        SubtitleDownloadManager.getInstance().unregister();
        AppHost.stop(server);
    }

    /** The player's side of the controller, as PlayerBaseView gives it. */
    private SubtitleHost host(RelativeLayout parent) {
        return new SubtitleHost() {
            public void setSubtitle(String[] subtitles, int defaultIndex) { }
            public long getCurrentPos() { return position; }
            public boolean isPlaying() { return true; }
            public boolean isPaused() { return false; }
            public SubtitleView getSubtitleView() { return view; }
            public SubtitleView getStudySubtitleView() { return null; }
            public void closeSubtitle() { }
            public int getMinPartialBottomMargin() { return 0; }
            public String getCurPlayID() { return "v8"; }
            public void showTipView(View tip) { }
            public void hideTipView() { }
            public Context getContext() { return parent.getContext(); }
            public ViewGroup getParentContainer() { return parent; }
            public boolean canShowTip() { return false; }
        };
    }

    @Test
    public void selectedTrackIsDownloadedAndShown() throws Exception {
        PlaylistItem video = (PlaylistItem) FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v8"));
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        view = new SimpleSubtitleLayout(parent.getContext());
        parent.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SubtitleController controller = new SubtitleController(host(parent));
        controller.start();

        controller.showSubtitle(video, false, false);
        controller.selectSubtitle("en", video);
        long end = System.currentTimeMillis() + 15000;
        while (view.getCurrentSubtitle() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertTrue("no cue shown", view.getCurrentSubtitle() != null);
        assertEquals("A calm morning", ((TextView) view.findViewById(R.id.current)).getText().toString());
        assertTrue(server.hits("media/clip.en.srt") > 0);

        controller.selectSubtitle("none", video);
        assertEquals(View.GONE, view.getVisibility());
        controller.release();
    }
}
