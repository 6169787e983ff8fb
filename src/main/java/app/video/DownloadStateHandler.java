/*
 * Singleton DownloadStateListener that acts only on record updates. It stamps a finish time on
 * succeeded downloads, writes the record through DownloadRepository, then reads the cached copy
 * back and broadcasts it through DownloadChangeNotifier. The other three callbacks do nothing.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil;
import com.dalvavex.utils.LogUtils;

import java.util.List;

public class DownloadStateHandler implements DownloadStateListener {

    private static final String TAG = "is";

    // 单例
    public static DownloadStateHandler getInstance() {
        return DownloadStateHandler.Holder.INSTANCE;
    }

    private DownloadStateHandler() {
    }

    @Override
    public void onStateChanged(DownloadInfo info, int preState) {
    }

    @Override
    public void onInfoUpdated(DownloadInfo info) {
        // Both log calls run before the null check, so a null info is still logged.
        LogUtils.debug(info != null ? info.toString() : "");
        LogUtils.debug(TAG, "onNotifyDownloadInfo: info:" + info);
        if (info == null) {
            return;
        }
        // Every update for a succeeded record overwrites the finish time with the current time,
        // not only the first one.
        if (DownloadStatusUtil.isSucceeded(info)) {
            // 记录完成时间
            info.downloadFinishTime = System.currentTimeMillis();
        }

        // The null callback means the outcome of this write is not observed.
        DownloadRepository.getInstance().update(info, null);

        // The broadcast uses the copy found in the cache rather than info itself. A cache miss
        // broadcasts nothing.
        DownloadRepository.getInstance().query(info, new DownloadApi.ResultCallback<DownloadInfo>() {
            @Override
            public void onResult(boolean isSuccess, List<DownloadInfo> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                DownloadInfo newInfo = list.get(0);

                DownloadChangeNotifier.getInstance().notifyChanged(newInfo);
            }
        });

    }

    @Override
    public void onProgress(DownloadInfo info, int progress) {
    }

    @Override
    public void onReset() {
    }


    private static class Holder {
        // 单例
        private static final DownloadStateHandler INSTANCE = new DownloadStateHandler();
    }
}
