/*
 * Runs each DownloadInfo as one okdownload task for the video plus, when audioInfo has a url, a
 * second task for the audio, and reports each change to observers through ObserverRegistry. Tasks
 * are recorded in downloadTasks under their DownloadInfo, and all tasks share downloadListener.
 * Its callbacks find the record with findInfoByTask, copy progress into it, retry failures up to
 * three times and, once both halves succeed, mux the two files on a background thread before
 * reporting SUCCESS. The TYPE_KEY tag tells the listener whether a task is the video or the audio
 * half, and the RETRY_KEY tag carries its retry count. init must run before any other call,
 * because the maps and the registry stay null until then; DownloadService.onCreate calls it.
 */
package com.cj.video.downloader.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.utils.thread.ThreadUtils;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.video.DownloadTaskFactory;
import app.video.MediaMuxerUtils;

public class DownloadManager implements DownloadService2 {
    private static final String TAG = "b";
    /**
     * Keys under which the retry count and the "video"/"audio" type are passed to task.addTag and read
     * with task.getTag. The two keys must differ.
     */
    private static final int RETRY_KEY = 251168625;
    private static final int TYPE_KEY = 251168626;
    private static final String VIDEO_TYPE = "video";
    private static final String AUDIO_TYPE = "audio";
    /**
     * Maps each DownloadInfo given to startDownload to its one or two tasks, with lookups going
     * through DownloadInfo.equals and hashCode. An entry is removed only on success or delete;
     * pause and final failure keep it, so resumeDownload can enqueue the same tasks again.
     */
    private HashMap<DownloadInfo, Set<DownloadTask>> downloadTasks;
    /**
     * Per-task value from taskInfo.getTotalLength(). It is used as the total size in progress updates and
     * inside the offset-mismatch message.
     */
    private HashMap<DownloadTask, Long> taskOffsets;
    private ObserverRegistry observerRegistry;
    /**
     * Guards init, so repeated calls keep the existing maps and registry instead of replacing
     * them.
     */
    private boolean initialized;

    /**
     * One listener instance is passed to every createTask and enqueue call, so each callback must
     * work out which record and which half a task belongs to from the map and the TYPE_KEY tag.
     */
    private final DownloadListener downloadListener = new DownloadListener4WithSpeed() {

        @Override
        public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
            LogUtils.d(TAG, "fetchStart blockIndex:" + blockIndex + ",contentLength:" + contentLength);
        }

        @Override
        public void infoReady(@NonNull DownloadTask task,
                      @NonNull BreakpointInfo taskInfo, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            LogUtils.d(TAG, "infoReady info:" + taskInfo.getTotalLength()
                    + ",fromBreakpoint:" + fromBreakpoint + ",model:" + model);
            // updateProgress, updateAudioInfo and the offset-mismatch check in taskEnd all read
            // this stored length back.
            taskOffsets.put(task, taskInfo.getTotalLength());
        }

        @Override
        public void progress(@NonNull DownloadTask task, long offset, @NonNull SpeedCalculator speed) {
            // Only tasks whose TYPE_KEY value is VIDEO_TYPE update info and notify. Progress from
            // the audio task goes into info.audioInfo, which the next video update adds in.
            Object type = task.getTag(TYPE_KEY);
            // A task without a String TYPE_KEY tag is ignored, so its progress never reaches
            // observers.
            if (type == null || !(type instanceof String)) {
                return;
            }
            DownloadInfo info = findInfoByTask(task);
            if (TextUtils.equals(VIDEO_TYPE, (String) type)) {
                updateProgress(info, task, offset, speed);
                // Without audio, DOWNLOADING is passed, so the status stays DOWNLOADING.
                updateStatus(info, hasAudio(info) ? info.audioInfo.status : DownloadStatus.DOWNLOADING);
            } else {
                updateAudioInfo(info, task, offset, speed);
            }
        }

        // Adds the last recorded audio figures to the video figures that updateProgress just
        // wrote, so observers see one combined download. For example, video at 3000 of 10000 plus
        // audio at 500 of 2000 gives downloadProgress 3500 and downloadTotalSize 12000. The sums
        // do not pile up, because updateProgress overwrites the fields on every video update. A
        // FAILED audio status turns the whole record FAILED even while the video is still
        // progressing.
        private void updateStatus(DownloadInfo info, int audioStatus) {
            if (info == null) {
                return;
            }
            if (hasAudio(info)) {
                info.downloadProgress += info.audioInfo.progress;
                info.downloadTotalSize += info.audioInfo.totalSize;
                info.downloadSpeed += info.audioInfo.speed;
            }
            if (audioStatus == DownloadStatus.FAILED) {
                info.status = DownloadStatus.FAILED;
            } else {
                info.status = DownloadStatus.DOWNLOADING;
            }
            observerRegistry.notifyInfoChanged(info);
        }

        private void updateProgress(DownloadInfo info, @NonNull DownloadTask task, long offset, @NonNull SpeedCalculator speed) {
            if (info == null) {
                return;
            }
            info.status = DownloadStatus.DOWNLOADING;
            info.downloadProgress = offset;
            info.downloadTotalSize = taskOffsets.get(task);
            info.downloadSpeed = speed.getBytesPerSecondAndFlush();
        }

        // Does nothing when the record has no audioInfo, so an audio-tagged task on such a record
        // reports nothing.
        private void updateAudioInfo(DownloadInfo info, @NonNull DownloadTask task, long offset, @NonNull SpeedCalculator speed) {
            if (info == null || info.audioInfo == null) {
                return;
            }
            info.audioInfo.status = DownloadStatus.DOWNLOADING;
            info.audioInfo.progress = offset;
            info.audioInfo.totalSize = taskOffsets.get(task);
            info.audioInfo.speed = speed.getBytesPerSecondAndFlush();
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task,
                      int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
            LogUtils.d(TAG, "blockEnd blockIndex:" + blockIndex + ",info:" + info
                    + ",blockSpeed:" + blockSpeed.speed());
        }

        // Chooses between finishing and retrying. A COMPLETED task is retried instead of finished
        // when downloadTotalSize is below 5000; with audio, that field holds the video plus audio
        // total from the last video progress update. ERROR, PRE_ALLOCATE_FAILED, SAME_TASK_BUSY
        // and FILE_BUSY go to retryDownload unless the message matches the offset check below. Any
        // other cause, such as CANCELED, changes nothing. Callbacks for tasks whose record is no
        // longer in downloadTasks are dropped.
        @Override
        public void taskEnd(@NonNull DownloadTask task,
                      @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator speed) {
            LogUtils.d(TAG, "taskEnd" + " isAudioTask:" + isAudioTask(task) + ",cause:" + cause + ",realCause:" + realCause);
            DownloadInfo downloadInfo = findInfoByTask(task);
            if (downloadInfo == null) {
                return;
            }
            LogUtils.d(TAG, "taskEnd downloadInfo:" + downloadInfo.recordId);
            if (cause == EndCause.COMPLETED) {
                LogUtils.d(TAG, "taskEnd downloadInfo.COMPLETED downloadTotalSize:" + downloadInfo.downloadTotalSize
                        + ",downloadProgress:" + downloadInfo.downloadProgress);
                if (downloadInfo.downloadTotalSize < 5000) {
                    retryDownload(task, realCause, downloadInfo);
                } else {
                    finishTask(task, downloadInfo);
                }
            } else if (cause == EndCause.ERROR || cause == EndCause.PRE_ALLOCATE_FAILED
                    || cause == EndCause.SAME_TASK_BUSY || cause == EndCause.FILE_BUSY) {
                // this block-info offset mismatch is treated as a finished download
                String message = realCause != null ? realCause.getMessage() : null;
                // The expected text embeds this task's stored total length: with 1048576 stored,
                // the message must contain 1048576 != -1 on 0 after the fixed prefix. Any other
                // ERROR message is retried.
                if (cause == EndCause.ERROR && message != null
                        && message.contains("The current offset on block-info isn't update correct, " + taskOffsets.get(task) + " != -1 on 0")) {
                    LogUtils.d(TAG, "taskEnd downloadInfo.downloadStatus:" + downloadInfo.status);
                    finishTask(task, downloadInfo);
                } else {
                    retryDownload(task, realCause, downloadInfo);
                }
            }
        }

        // Keeps a per-task count in the RETRY_KEY tag, where a missing or non-Integer tag counts
        // as 0. Counts 0, 1 and 2 are bumped to 1, 2 and 3 and the whole record is resumed, which
        // re-enqueues every task stored for the record, not only this one. When the count is
        // already 3, the task goes to downloadFail.
        private void retryDownload(@NonNull DownloadTask task, Exception realCause, DownloadInfo downloadInfo) {
            LogUtils.d(TAG, "taskEnd retryDownload"
                    + " realCause:" + realCause + ",title:" + downloadInfo.videoTitle
                    + ",url:" + downloadInfo.downloadUrl);
            Object retryObj = task.getTag(RETRY_KEY);
            int error;
            if (retryObj == null || !(retryObj instanceof Integer)) {
                error = 0;
            } else {
                error = (int) retryObj;
            }
            if (error < 3) {
                LogUtils.d(TAG, "taskEnd error:" + error);
                task.addTag(RETRY_KEY, ++error);
                resumeDownload(downloadInfo);
            } else {
                downloadFail(task, realCause, downloadInfo);
            }
        }

        // Whichever half finishes second triggers downloadSuccess. The video half sets status
        // SUCCESS and proceeds only if there is no audio or the audio is already SUCCESS; the
        // audio half sets audioInfo.status SUCCESS and proceeds only if status is already SUCCESS.
        // For example, if audio ends first, audioInfo becomes SUCCESS while status is still
        // DOWNLOADING, so nothing more happens; when video ends next, both are SUCCESS and merging
        // starts.
        private void finishTask(@NonNull DownloadTask task, DownloadInfo downloadInfo) {
            if (isAudioTask(task)) {
                if (hasAudio(downloadInfo)) {
                    downloadInfo.audioInfo.status = DownloadStatus.SUCCESS;
                }
                if (downloadInfo.status == DownloadStatus.SUCCESS) {
                    downloadSuccess(task, downloadInfo);
                }
            } else {
                downloadInfo.status = DownloadStatus.SUCCESS;
                if (hasAudio(downloadInfo)) {
                    if (downloadInfo.audioInfo.status == DownloadStatus.SUCCESS) {
                        downloadSuccess(task, downloadInfo);
                    }
                } else {
                    downloadSuccess(task, downloadInfo);
                }
            }
        }

        // With audio, observers first see MERGING, then muxing runs on the background executor and
        // its result is posted back through ThreadUtils, where the record is finalized. Without
        // audio, SUCCESS is reported at once.
        private void downloadSuccess(@NonNull DownloadTask task, DownloadInfo downloadInfo) {
            LogUtils.d(TAG, "downloadSuccess haveAudio：" + hasAudio(downloadInfo));
            if (hasAudio(downloadInfo)) {
                notifyMerge(task, downloadInfo);
                BackgroundExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String sVideoPath = downloadInfo.downloadSavePath;
                        // The output path swaps .mp4temp for .mp4merge, so v.mp4temp becomes
                        // v.mp4merge; if the path contains no .mp4temp, the output path equals the
                        // input.
                        final String VideoPath = sVideoPath.replace(".mp4temp", ".mp4merge");
                        LogUtils.d(TAG, "downloadSuccess start merge");
                        final boolean merged = MediaMuxerUtils.muxTracks(sVideoPath,
                                downloadInfo.audioInfo.savePath,
                                VideoPath);
                        LogUtils.d(TAG, "downloadSuccess muxVideoAudio end merge:" + merged);
                        LogUtils.d(TAG, "downloadSuccess muxWitMp4Parser end merge:" + merged);
                        ThreadUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The record is reported as SUCCESS in both branches. After a
                                // merge, the separate files are deleted and downloadSavePath
                                // points at the merged file; otherwise the partial output is
                                // deleted and the video and audio stay as two files.
                                if (merged) {
                                    downloadInfo.downloadSavePath = VideoPath;
                                    FileUtil2.deleteFile(sVideoPath);
                                    FileUtil2.deleteFile(downloadInfo.audioInfo.savePath);
                                    downloadInfo.audioInfo.savePath = "";
                                    notifyDownloadSuccess(task, downloadInfo);
                                } else {
                                    FileUtil2.deleteFile(VideoPath);
                                    notifyDownloadSuccess(task, downloadInfo);
                                }
                            }
                        });
                    }
                });
            } else {
                notifyDownloadSuccess(task, downloadInfo);
            }
        }

        // Removing the entry after notifying means later callbacks for these tasks find no record
        // and are ignored, and a later resumeDownload creates new tasks.
        private void notifyDownloadSuccess(@NonNull DownloadTask task, DownloadInfo downloadInfo) {
            LogUtils.d(TAG, "notifyDownloadSuccess downloadInfo：" + downloadInfo);
            downloadInfo.status = DownloadStatus.SUCCESS;
            observerRegistry.notifyInfoChanged(downloadInfo);
            removeTask(downloadInfo);
        }

        private void notifyMerge(@NonNull DownloadTask task, DownloadInfo downloadInfo) {
            LogUtils.d(TAG, "notifyMerge downloadInfo：" + downloadInfo);
            downloadInfo.status = DownloadStatus.MERGING;
            observerRegistry.notifyInfoChanged(downloadInfo);
        }

        // Resets the retry tag to 0, so a later manual resume gets three fresh retries, then marks
        // the record FAILED with code 404 and the cause's message (or an empty string) and
        // notifies. audioInfo is marked FAILED only when the failing task is the audio one, and
        // the entry stays in downloadTasks.
        private void downloadFail(@NonNull DownloadTask task, Exception realCause, DownloadInfo downloadInfo) {
            LogUtils.d(TAG, "downloadFail downloadInfo：" + downloadInfo);
            task.addTag(RETRY_KEY, 0);
            LogUtils.d(TAG, "taskEnd error: callback");
            downloadInfo.status = DownloadStatus.FAILED;
            if (isAudioTask(task) && hasAudio(downloadInfo)) {
                downloadInfo.audioInfo.status = DownloadStatus.FAILED;
            }
            downloadInfo.downloadErrCode = 404;
            downloadInfo.downloadErrMsg = realCause != null ? realCause.getMessage() : "";
            LogUtils.d(TAG, "taskEnd downloadInfo.downloadStatus:" + downloadInfo.status);
            observerRegistry.notifyInfoChanged(downloadInfo);
        }

        @Override
        public void taskStart(@NonNull DownloadTask task) {
            LogUtils.d(TAG, "taskStart");
        }

        @Override
        public void connectStart(@NonNull DownloadTask task,
                      int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            LogUtils.d(TAG, "connectStart");
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task,
                      int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            LogUtils.d(TAG, "connectEnd");
        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
        }
    };

    private DownloadManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization guarantees it is created once.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        if (!initialized) {
            initialized = true;
            downloadTasks = new HashMap<>();
            taskOffsets = new HashMap<>();
            observerRegistry = new ObserverRegistry();
        }
    }

    @Override
    public void preDownload(List<DownloadInfo> downloadInfos) {
        LogUtils.d(TAG, "preDownload");
    }

    @Override
    public void startDownload(DownloadInfo info) {
        LogUtils.d(TAG, "startDownload");
        // A null record or an empty videoId is ignored without notifying observers; pause and
        // resume make the same check.
        if (info == null || TextUtils.isEmpty(info.videoId)) {
            return;
        }
        // The copy is used to build the tasks and for the first DOWNLOADING notice, but the tasks
        // are stored under the caller's info, so later callbacks update that object rather than
        // the copy.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.copyFrom(info);
        // 音频
        if (hasAudio(info)) {
            // The audio task is created and tagged before the video task; if the factory returns
            // null for it, the audio is skipped and the video task is still created.
            DownloadTask task = DownloadTaskFactory.createTask(
                    downloadInfo.audioInfo.savePath,
                    downloadInfo.audioInfo.url,
                    downloadListener);
            if (task != null) {
                LogUtils.d(TAG, "startDownload 下载音频");
                task.addTag(TYPE_KEY, AUDIO_TYPE);
                addTask(info, task);
            }
        }
        // 视频
        DownloadTask task = DownloadTaskFactory.createTask(
                downloadInfo.downloadSavePath,
                downloadInfo.downloadUrl,
                downloadListener);
        if (task != null) {
            LogUtils.d(TAG, "startDownload 下载视频");
            task.addTag(TYPE_KEY, VIDEO_TYPE);
            // Observers hear DOWNLOADING only if the video task exists; an audio task on its own
            // is stored but not announced.
            downloadInfo.status = DownloadStatus.DOWNLOADING;
            observerRegistry.notifyInfoChanged(downloadInfo);
            addTask(info, task);
        }
    }

    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        LogUtils.d(TAG, "pauseDownload");
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.videoId)) {
            return;
        }
        // video audio
        Set<DownloadTask> tasks = getTasks(downloadInfo);
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task == null) {
                    continue;
                }
                LogUtils.d(TAG, ("pauseDownload")
                        + " isAudioTask:" + isAudioTask(task));
                // Cancelled tasks stay in downloadTasks so resumeDownload can enqueue them again,
                // and taskEnd ignores a CANCELED end cause.
                DownloadTaskFactory.cancel(task);
            }
        }

        // The status change goes to the instance stored as the map key, which is the object the
        // listener updates, not to the argument.
        DownloadInfo cacheInfo = findCacheInfo(downloadInfo);
        if (cacheInfo != null) {
            LogUtils.d(TAG, "pauseDownload cacheInfo:" + cacheInfo.recordId);
            cacheInfo.status = DownloadStatus.PAUSED;
            observerRegistry.notifyInfoChanged(cacheInfo);
        }
    }

    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        LogUtils.d(TAG, "resumeDownload");
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.videoId)) {
            return;
        }
        Set<DownloadTask> tasks = getTasks(downloadInfo);
        // No stored tasks, as after success or delete or before any start, means a fresh
        // startDownload with new tasks and therefore a retry count starting again at 0.
        if (tasks == null) {
            LogUtils.d(TAG, "resumeDownload new start");
            startDownload(downloadInfo);
            return;
        }
        for (DownloadTask task : tasks) {
            if (task == null) {
                continue;
            }
            LogUtils.d(TAG, ("resumeDownload")
                    + " isAudioTask:" + isAudioTask(task));
            // The same task objects are reused, so their TYPE_KEY and RETRY_KEY tags carry over.
            DownloadTaskFactory.enqueue(task, downloadListener);
        }
        DownloadInfo cacheInfo = findCacheInfo(downloadInfo);
        if (cacheInfo != null) {
            LogUtils.d(TAG, "resumeDownload cacheInfo:" + cacheInfo.recordId);
            cacheInfo.status = DownloadStatus.DOWNLOADING;
            observerRegistry.notifyInfoChanged(cacheInfo);
        }
    }

    @Override
    public void deleteDownload(DownloadInfo downloadInfo) {
        LogUtils.d(TAG, "deleteDownload");
        if (downloadInfo == null) {
            return;
        }
        // video
        LogUtils.d(TAG, "deleteDownload 视频 delete:" + downloadInfo.downloadSavePath);
        // Files are deleted before the tasks are cancelled; no videoId check is made here and
        // observers are not notified.
        FileUtil2.deleteFile(downloadInfo.downloadSavePath);
        // audio
        if (hasAudio(downloadInfo)) {
            LogUtils.d(TAG, "deleteDownload 音频 delete:" + downloadInfo.audioInfo.savePath);
            FileUtil2.deleteFile(downloadInfo.audioInfo.savePath);
        }

        Set<DownloadTask> tasks = getTasks(downloadInfo);
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task == null) {
                    continue;
                }
                LogUtils.d(TAG, ("deleteDownload")
                        + " isAudioTask:" + isAudioTask(task));
                DownloadTaskFactory.cancel(task);
            }
        }
        removeTask(downloadInfo);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onBatchLoaded(List<DownloadInfo> downloadInfos) {
    }

    @Override
    public void onBatchChanged(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void onBatchRemoved(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void onBatchUpdated(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void registerDownloadObserver(long processId, com.cj.video.downloader.DownloadListener listener) {
        LogUtils.d(TAG, "registerDownloadObserver, processId:" + processId
                + ",listener:" + listener);
        observerRegistry.register(processId, listener);
    }

    @Override
    public void unregisterDownloadObserver(long processId, com.cj.video.downloader.DownloadListener listener) {
        LogUtils.d(TAG, "unRegisterDownloadObserver, processId:" + processId
                + ",listener:" + listener);
        observerRegistry.unregister(processId, listener);
    }

    /**
     * Creates the set on first use; being a set, it stores a task once per record even if it is
     * added twice.
     */
    private void addTask(DownloadInfo info, DownloadTask task) {
        if (info == null || task == null) {
            return;
        }
        Set<DownloadTask> tasks = downloadTasks.get(info);
        if (tasks == null) {
            tasks = new HashSet<>();
        }
        tasks.add(task);
        downloadTasks.put(info, tasks);
    }

    private void removeTask(DownloadInfo info) {
        if (info == null) {
            return;
        }
        downloadTasks.remove(info);
    }

    /**
     * Scans every record in turn and returns the first key whose set holds the task, or null once
     * the record has been removed.
     */
    private DownloadInfo findInfoByTask(DownloadTask task) {
        if (task == null) {
            return null;
        }
        for (Map.Entry<DownloadInfo, Set<DownloadTask>> entry : downloadTasks.entrySet()) {
            if (entry == null) {
                continue;
            }
            Set<DownloadTask> tasks = entry.getValue();
            if (tasks == null || tasks.size() == 0) {
                continue;
            }
            if (tasks.contains(task)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private Set<DownloadTask> getTasks(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        if (downloadTasks.containsKey(downloadInfo)) {
            return downloadTasks.get(downloadInfo);
        }
        return null;
    }

    /**
     * Returns the stored key equal to the argument, so state changes land on the instance the
     * listener mutates even when the caller passes a different but equal object.
     */
    private DownloadInfo findCacheInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        Set<DownloadInfo> keys = downloadTasks.keySet();
        if (keys == null || keys.size() == 0) {
            return null;
        }
        for (DownloadInfo key : keys) {
            if (key == null) {
                continue;
            }
            if (key.equals(downloadInfo)) {
                return key;
            }
        }
        return null;
    }

    /**
     * A record counts as having audio only if audioInfo exists and its url is non-empty; savePath
     * is not checked.
     */
    private boolean hasAudio(DownloadInfo downloadInfo) {
        return downloadInfo != null
                && downloadInfo.audioInfo != null
                && !TextUtils.isEmpty(downloadInfo.audioInfo.url);
    }

    /**
     * True only for a String TYPE_KEY tag equal to audio, so an untagged task is not treated as
     * audio here.
     */
    private boolean isAudioTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        Object type = task.getTag(TYPE_KEY);
        if (type != null && type instanceof String) {
            return TextUtils.equals(AUDIO_TYPE, (String) type);
        }
        return false;
    }
}
