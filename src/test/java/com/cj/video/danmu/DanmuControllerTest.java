package com.cj.video.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.tubebrowser.server.ServerJson;
import com.cj.video.danmu.input.DanmuInputListenerAdapter;
import com.cj.video.danmu.input.DanmuInputManager;
import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.danmu.widget.DanmuView;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.video.DanmuDataLoader;
import app.video.DanmuDownloadInfo;
import app.video.DanmuHelper;
import app.video.apy;

/** Job 13: danmu from captions/list (or a saved copy in danmu.db) reach the view second by second; sent danmu go to captions/post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmuControllerTest {
    private ContentServer server;
    private FeedItem video;

    /** The player's danmu view, noting each item it is handed. */
    static class RecordingDanmuView extends DanmuView {
        final List<String> shown = new ArrayList<>();

        RecordingDanmuView(Context context) {
            super(context);
        }

        @Override
        public void b(apy item) {
            shown.add(String.valueOf(item.m));
            super.b(item);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
        video = FeedItemParser.parseFeedItem(ServerJson.data(server, "video/info?video_id=v8"));
    }

    @After
    public void tearDown() {
        AppHost.stop(server);
    }

    private static RecordingDanmuView newView() {
        RecordingDanmuView view = new RecordingDanmuView(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** As the full player does: loading on, then the item handed over. */
    private static DanmuController playerController(DanmuView view, FeedItem item) throws Exception {
        DanmuController controller = new DanmuController(view);
        controller.setSuspended(true);
        controller.setVideoResInfo(item);
        Field f = DanmuController.class.getDeclaredField("danmuLoader");
        f.setAccessible(true);
        DanmuDataLoader loader = (DanmuDataLoader) f.get(controller);
        await(() -> !loader.isEmpty());
        return controller;
    }

    private static void await(java.util.function.BooleanSupplier done) {
        AppHost.waitFor(10000, done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsEachSecondOnceAndNoneWhileClosed() throws Exception {
        RecordingDanmuView view = newView();
        DanmuController controller = playerController(view, video);
        assertEquals(1, server.hits("captions/list"));

        controller.onPositionChanged(1200);
        controller.onPositionChanged(1800);
        assertEquals(Arrays.asList("looks tasty"), view.shown);

        controller.lockFilter();
        assertTrue(!controller.isAllowedFor(video.getVid()));
        controller.onPositionChanged(2500);
        assertEquals(1, view.shown.size());

        controller.unlockFilter();
        controller.onPositionChanged(2600);
        assertEquals(Arrays.asList("looks tasty", "been there"), view.shown);
    }

    /** A danmu typed in the input panel goes to captions/post; when the list brings it back it is not shown twice. */
    @Test
    public void sentDanmuIsPostedAndShownOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmuInputManager.addPanel(activity);
        AtomicReference<DanmuInfo> sent = new AtomicReference<>();
        DanmuInputManager.show(activity, video, 2, new DanmuInputListenerAdapter(activity) {
            @Override
            public void onSendSuccess(DanmuInfo danmu) {
                sent.set(danmu);
            }

            @Override
            public void onSendFailure() {
            }

            @Override
            public boolean isVideoCommentable() {
                return true;
            }
        });
        ((EditText) activity.findViewById(R.id.danmu_input_edit_tv)).setText("  so good ");
        activity.findViewById(R.id.danmu_input_send_btn).performClick();
        await(() -> sent.get() != null);
        assertEquals("so good", sent.get().text);
        assertEquals("v8-3", sent.get().info);
        assertTrue(!DanmuInputManager.isPanelVisible(activity));

        RecordingDanmuView view = newView();
        DanmuController controller = playerController(view, video);
        controller.addDanmu(sent.get());
        controller.onPositionChanged(2000);
        assertEquals(Arrays.asList("so good", "been there"), view.shown);
    }

    /** A downloaded video's danmu are saved once (file + danmu.db row) and played from there, not from the server. */
    @Test
    public void localVideoPlaysSavedDanmu() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DanmuHelper.downloadDanmu("v8");
        AtomicReference<DanmuDownloadInfo> saved = new AtomicReference<>();
        await(() -> {
            DanmuHelper.queryDanmu("v8", saved::set);
            shadowOf(Looper.getMainLooper()).idle();
            return saved.get() != null;
        });
        assertNotNull(saved.get().downloadPath);

        LocalVideoResInfo local = new LocalVideoResInfo();
        local.setPlaylistVideo((VideoInfo) video.getContentInfo());
        local.setPlaylistSource((PlaylistItem) video);
        RecordingDanmuView view = newView();
        DanmuController controller = playerController(view, local);
        controller.onPositionChanged(0);
        controller.onPositionChanged(2000);
        assertEquals(Arrays.asList("hungry now", "been there"), view.shown);
        assertEquals(0, server.hits("captions/list"));
        assertEquals(1, server.hits("captions/down"));
    }
}
