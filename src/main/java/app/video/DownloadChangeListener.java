/*
 * Callback for being told that one download record has changed.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;

public interface DownloadChangeListener {

    void onChanged(DownloadInfo info);
}
