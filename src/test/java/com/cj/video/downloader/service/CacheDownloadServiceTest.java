package com.cj.video.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.dalvavex.utils.StorageUtil;
import com.dalvavex.video.dynamichost.DebugServerManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.video.VpnConfigManager;

/** Job 17, cache back end: CacheDownloadService fetches a cdn url through DownloadManagerImpl's own download task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheDownloadServiceTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device is on Wi-Fi: a download task pauses on a network change off Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("tube.api.host", server.baseUrl());
        DebugServerManager.INSTANCE.init();
        // as at the program's start: the VPN layer whose request queue and headers downloads use
        VpnConfigManager.INSTANCE.start((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tube.api.host");
    }

    @Test
    public void cdnDownloadEndsInSuccessForObservers() throws Exception {
        List<Integer> seen = new CopyOnWriteArrayList<>();
        CacheDownloadService service = CacheDownloadService.getInstance();
        service.init();
        service.registerDownloadObserver(1, new DownloadListener.DownloadListenerStub() {
            @Override
            public void onTaskChanged(DownloadInfo download) {
                seen.add(download.status);
            }

            @Override
            public void onTaskStatusChanged(DownloadInfo download, int progress) {
            }

            @Override
            public void onAllTasksDone() {
            }
        });
        DownloadInfo info = new DownloadInfo();
        info.videoId = "v8";
        info.cdnUrl = server.baseUrl() + "/media/clip.mp4";
        File file = new File(StorageUtil.getSdCardPath(), "download/cache/v8.mp4");
        file.getParentFile().mkdirs();
        info.downloadSavePath = file.getPath();

        service.startDownload(info);
        long end = System.currentTimeMillis() + 15000;
        while (info.status != DownloadStatus.SUCCESS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("hits " + server.hits("media/clip.mp4") + ", file " + file.length(), DownloadStatus.SUCCESS, info.status);
        assertTrue(seen.contains(DownloadStatus.SUCCESS));
        assertEquals(new File(getClass().getResource("/com/cj/tubebrowser/server/content/clip.mp4").toURI()).length(),
                file.length());
    }
}
