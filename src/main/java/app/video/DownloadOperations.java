/*
 * Declares the download requests the app can make: listener registration, preparing a batch, and
 * start, pause, resume and delete for one item or a list, plus removeCachePersistenceCallback.
 * DownloadManager2 implements each one by posting work to the download service.
 */
package app.video;

import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;

import java.util.List;

/**
 * 负责维护下载请求接口。
 */
public interface DownloadOperations {

    void registerListener(DownloadListener listener);

    void unregisterListener(DownloadListener listener);

    void preDownload(List<DownloadInfo> infos);

    void startDownload(DownloadInfo info);

    void startDownloads(List<DownloadInfo> info);

    void pauseDownload(DownloadInfo info);

    void pauseDownloads(List<DownloadInfo> info);

    void resumeDownload(DownloadInfo info);

    void resumeDownloads(List<DownloadInfo> info);

    void deleteDownload(DownloadInfo info);

    void deleteDownloads(List<DownloadInfo> infos);

    void removeCachePersistenceCallback();

}
