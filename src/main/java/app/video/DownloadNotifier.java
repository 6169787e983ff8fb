/*
 * Receives download callbacks as a DownloadListener stub, which DownloadServiceClient.afterBind
 * registers with the service. It forwards each callback to DownloadStateHandler on the main
 * thread: a task change goes to onInfoUpdated, a status change with total progress goes to
 * onProgress, and all-tasks-done goes to onReset. The try blocks cover only the posting; anything
 * the handler throws happens later inside the posted Runnable, outside them.
 */
package app.video;

import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

public class DownloadNotifier extends DownloadListener.DownloadListenerStub {
    private static final String TAG = "DownloadServiceListener";

    public static DownloadNotifier getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onTaskChanged(final DownloadInfo info) {
        // A null info is dropped here; onTaskStatusChanged has no such check and forwards null as
        // given.
        if (info == null) {
            return;
        }
        try {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DownloadStateHandler.getInstance().onInfoUpdated(info);
                }
            });
        } catch (Throwable t) {
            LogUtils.debug(TAG, "onNotifyDownloadInfo error", t);
        }
    }


    @Override
    public void onTaskStatusChanged(final DownloadInfo downloadInfo, final int totalProgress) {
        try {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DownloadStateHandler.getInstance().onProgress(downloadInfo, totalProgress);
                }
            });
        } catch (Throwable t) {
            LogUtils.debug(TAG, "checkConditionByUser error", t);
        }
    }

    @Override
    public void onAllTasksDone() {
        try {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DownloadStateHandler.getInstance().onReset();
                }
            });
        } catch (Throwable t) {
            LogUtils.debug(TAG, "onNoConnection error", t);
        }
    }

    private static class Holder {
        private static final DownloadNotifier INSTANCE = new DownloadNotifier();
    }
}
