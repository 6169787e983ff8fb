/*
 * Runs downloads through the okdownload library, turning its per-task callbacks into DownloadInfo
 * status changes that reach observers through an ObserverRegistry. startDownload asks
 * DownloadTaskFactory for a task bound to progressListener and records it in infoByTask. Pause,
 * resume and delete find that task again by comparing infos, and the listener finds the info from
 * the task it is called for. sizeByTask collects content lengths from fetchStart so that progress
 * can report a total size next to the current offset. init must run first, since it creates the
 * maps and the registry. Resuming does not reuse a task: the old one is forgotten and a new one is
 * created.
 */
package com.cj.video.downloader.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.DownloadTaskFactory;

public class OkDownloadService implements DownloadService2 {
    private final static String TAG = "c";

    private HashMap<String, DownloadInfo> infoByUrl;
    /**
     * Maps each task to the info it downloads. Only startDownload fills it, and only with a
     * non-null info, so findTaskByInfo can call equals on every value.
     */
    private HashMap<DownloadTask, DownloadInfo> infoByTask;
    /**
     * Content length summed over the blocks reported per task. onProgress reads its total size
     * from here.
     */
    private HashMap<DownloadTask, Long> sizeByTask;

    private ObserverRegistry dispatcher;

    /**
     * Set once by init and never cleared, so the maps and registry are built a single time.
     */
    private boolean initialized;

    /**
     * Lazily built singleton: the holder class and its instance are initialized on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private final static OkDownloadService INSTANCE = new OkDownloadService();
    }

    private OkDownloadService() {
    }

    public static OkDownloadService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Precondition for every other method. Before it runs, the maps and dispatcher are null, so
     * registerDownloadObserver, for one, would throw NullPointerException.
     */
    public void init() {
        if (!initialized) {
            initialized = true;
            infoByUrl = new HashMap<>();
            infoByTask = new HashMap<>();
            sizeByTask = new HashMap<>();
            dispatcher = new ObserverRegistry();
        }
    }

    @Override
    public void preDownload(List<DownloadInfo> downloadInfos) {
        // Only logs; nothing is queued or registered for the list.
        LogUtils.log(TAG, "preDownload");
    }

    @Override
    public void startDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "startDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            // A new task is created on every call. Nothing is stored or sent if the factory
            // returns null.
            DownloadTask task = DownloadTaskFactory.createTask(downloadInfo, progressListener);
            if (null != task) {
                // The status is sent whether or not the task has begun; taskStart sends
                // DOWNLOADING again when okdownload reports the real start.
                downloadInfo.status = DownloadStatus.DOWNLOADING;
                dispatcher.notifyInfoChanged(downloadInfo);
                infoByTask.put(task, downloadInfo);
            }
        }
    }

    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "pauseDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            // When no task is found, nothing is cancelled and no PAUSED notification is sent.
            DownloadTask task = findTaskByInfo(downloadInfo);
            if (task != null) {
                // cancel ends the task through taskEnd. The task stays in infoByTask, so that
                // callback still finds the info. Because taskEnd keeps a PAUSED status, the pause
                // is not turned into FAILED, as long as the status below is set before the
                // callback runs.
                task.cancel();
                downloadInfo.status = DownloadStatus.PAUSED;
                dispatcher.notifyInfoChanged(downloadInfo);
            }
        }
    }

    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "resumeDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            DownloadTask oldTask = findTaskByInfo(downloadInfo);
            // The old task is only forgotten, not cancelled. Callbacks it still delivers find no
            // info in infoByTask and leave the info alone.
            if (oldTask != null) {
                infoByTask.remove(oldTask);
                sizeByTask.remove(oldTask);
            }
            // startDownload then creates a fresh task for the same info and sends DOWNLOADING.
            startDownload(downloadInfo);
        }
    }

    @Override
    public void deleteDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "deleteDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            // The task is stopped and dropped from infoByTask, and its file is deleted. No status
            // is sent, as in the other back ends.
            DownloadTask task = findTaskByInfo(downloadInfo);
            if (task != null) {
                task.cancel();
                infoByTask.remove(task);
                sizeByTask.remove(task);
            }
            // The file at downloadSavePath is deleted even when no task was found.
            FileUtil2.deleteFile(downloadInfo.downloadSavePath);
        }
    }

    @Override
    public void registerDownloadObserver(long processId, DownloadListener downloadListener) {
        LogUtils.log(TAG, "registerDownloadObserver, processId:" + processId + ",listener:" + downloadListener);
        dispatcher.register(processId, downloadListener);
    }

    @Override
    public void unregisterDownloadObserver(long processId, DownloadListener downloadListener) {
        LogUtils.log(TAG, "unRegisterDownloadObserver, processId:" + processId + ",listener:" + downloadListener);
        dispatcher.unregister(processId, downloadListener);
    }

    @Override
    public void onBatchLoaded(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void onBatchUpdated(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void onBatchChanged(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void onBatchRemoved(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void destroy() {

    }

    private DownloadTask findTaskByInfo(@NonNull DownloadInfo downloadInfo) {
        // Linear scan in which a match is decided by DownloadInfo.equals, which is object identity
        // unless DownloadInfo overrides it. Returns null when no task holds an equal info.
        for (Map.Entry<DownloadTask, DownloadInfo> entry : infoByTask.entrySet()) {
            DownloadTask task = entry.getKey();
            DownloadInfo info = entry.getValue();
            if (info.equals(downloadInfo)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Handed to every task by startDownload. The start, progress and end callbacks change status
     * here; the block callbacks leave the info untouched.
     */
    private final com.liulishuo.okdownload.DownloadListener progressListener = new DownloadListener4WithSpeed() {

        // okdownload reports the actual start here, repeating the DOWNLOADING status that
        // startDownload already sent.
        @Override
        public void taskStart(@NonNull DownloadTask task) {
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                info.status = DownloadStatus.DOWNLOADING;
                dispatcher.notifyInfoChanged(info);
            }
        }

        // The breakpoint, connect and block callbacks are required by DownloadListener4WithSpeed
        // but carry nothing this service tracks.
        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                                                 @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        }

        @Override
        public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
            // Each call adds the block's length, so with several blocks the total is the sum of
            // the reported block lengths.
            Long size = sizeByTask.get(task);
            sizeByTask.put(task, size == null ? contentLength : size + contentLength);
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator speed) {
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                info.status = DownloadStatus.DOWNLOADING;
                // currentOffset is stored as it arrives, not added to earlier progress.
                info.downloadProgress = currentOffset;
                // The total comes from fetchStart's sum. Example: blocks of 600 and 400 bytes give
                // 1000, so an offset of 250 is reported as 250 of 1000.
                info.downloadTotalSize = sizeByTask.get(task);
                // Reading the speed also flushes the calculator, so each call reports the rate
                // since the previous flush.
                info.downloadSpeed = speed.getBytesPerSecondAndFlush();
                dispatcher.notifyInfoChanged(info);
            }
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, @NonNull BlockInfo info,
                                                 @NonNull SpeedCalculator blockSpeed) {
        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
                                             @NonNull SpeedCalculator blockSpeed) {
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                                                @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            // Only COMPLETED gives SUCCESS, and for other causes a PAUSED status is kept. For
            // example, after pauseDownload cancels, cause CANCELED leaves PAUSED and observers are
            // notified with PAUSED again. Otherwise FAILED is set with error code 404 and the
            // exception's message, or null when there is no exception.
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                if (cause == EndCause.COMPLETED) {
                    info.status = DownloadStatus.SUCCESS;
                } else if (info.status != DownloadStatus.PAUSED) {
                    info.status = DownloadStatus.FAILED;
                    info.downloadErrCode = 404;
                    info.downloadErrMsg = realCause == null ? null : realCause.getMessage();
                }
                dispatcher.notifyInfoChanged(info);
            }
        }
    };

    /**
     * A second okdownload listener built on the plain DownloadListener interface. It logs each of
     * its callbacks and reads and writes infoByTask and sizeByTask just as progressListener does,
     * but it stores each block's length in place of a sum.
     */
    private final com.liulishuo.okdownload.DownloadListener taskStateListener = new com.liulishuo.okdownload.DownloadListener() {

        @Override
        public void taskStart(@NonNull DownloadTask task) {
            LogUtils.log(TAG, "taskStart");
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                info.status = DownloadStatus.DOWNLOADING;
                dispatcher.notifyInfoChanged(info);
            }
        }

        @Override
        public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
            LogUtils.log(TAG, "connectTrialStart");
        }

        @Override
        public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            LogUtils.log(TAG, "connectTrialEnd");
        }

        // Only logged: whether okdownload starts over or continues from a breakpoint does not
        // change the info.
        @Override
        public void downloadFromBeginning(@NonNull DownloadTask task,
                                               @NonNull BreakpointInfo info,
                                               @NonNull ResumeFailedCause cause) {
            LogUtils.log(TAG, "downloadFromBeginning");
        }

        @Override
        public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
            LogUtils.log(TAG, "downloadFromBreakpoint");
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            LogUtils.log(TAG, "connectStart");
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            LogUtils.log(TAG, "connectEnd responseCode:" + responseCode);
        }

        @Override
        public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
            LogUtils.log(TAG, "fetchStart blockIndex:" + blockIndex +",contentLength:" + contentLength);
            // Overwritten per block.
            sizeByTask.put(task, contentLength);
        }

        @Override
        public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
            LogUtils.log(TAG, "fetchProgress blockIndex:" + blockIndex +",increaseBytes:" + increaseBytes);
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                info.status = DownloadStatus.DOWNLOADING;
                info.downloadProgress = increaseBytes;
                info.downloadTotalSize = sizeByTask.get(task);
                info.downloadSpeed = increaseBytes;
                dispatcher.notifyInfoChanged(info);
            }
        }

        @Override
        public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
            LogUtils.log(TAG, "fetchEnd blockIndex:" + blockIndex +",contentLength:" + contentLength);
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                // A block that ends its fetch already sets SUCCESS, the same status that task end
                // sets for COMPLETED.
                info.status = DownloadStatus.SUCCESS;
                dispatcher.notifyInfoChanged(info);
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                                                @Nullable Exception realCause) {
            LogUtils.log(TAG, "taskEnd cause:" + cause +",realCause:" + realCause);
            DownloadInfo info = infoByTask.get(task);
            if (null != info) {
                // Every cause other than COMPLETED gives FAILED with error code 404, whatever the
                // cause. The message is null when no exception is supplied.
                if (cause == EndCause.COMPLETED) {
                    info.status = DownloadStatus.SUCCESS;
                } else {
                    info.status = DownloadStatus.FAILED;
                    info.downloadErrCode = 404;
                    info.downloadErrMsg = realCause == null ? null : realCause.getMessage();
                }
                dispatcher.notifyInfoChanged(info);
            }
        }
    };
}
