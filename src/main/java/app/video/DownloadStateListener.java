/*
 * Callbacks for record updates, state changes with the prior state, progress and reset.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;

public interface DownloadStateListener {

    void onInfoUpdated(DownloadInfo info);

    void onStateChanged(DownloadInfo info, int preState);

    void onReset();

    void onProgress(DownloadInfo info, int progress);
}
