/*
 * Drives one file download and reports progress and state changes to a TaskListener. startDownload
 * derives the path, picks a resume offset, builds a FileDownloadRequest from the task info and
 * queues it; its callbacks feed downloadedBytes, errorMessage and state, and a finished file is
 * verified on a background thread. onNetworkChanged stops and restarts the task as connectivity
 * changes, and the optional polling checks whether the downloaded APK is installed at the same
 * version.
 */
package app.video;

import android.os.Looper;
import android.text.TextUtils;

import com.dalvavex.net.NetUtil;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.UrlUtil;
import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;

import java.io.File;
import java.util.Map;

/**
 * 下载任务类  完成文件下载和监控
 */
public class DownloadTask {
    /**
     * 每隔两秒同步一次信息
     */
    protected static final int PROGRESS_INTERVAL_MS = 2000;

    protected String filePath;

    /**
     * 任务唯一标识
     */
    protected int taskId;

    /**
     * 当前状态
     */
    private int state = 0;

    /**
     * 下载到的文件大小
     */
    protected long downloadedBytes = 0;

    /**
     * Package name and version code read from the downloaded file by checkFileHash and cached, so
     * later checks still work after that file is deleted.
     */
    private int expectedChecksum;
    private String expectedHash;
    /**
     * Set when onNetworkChanged stops a state-1 task; only then is a state-2 task resumed
     * automatically.
     */
    private boolean pausedByNetwork = false;
    private boolean allowMobileData = false;
    private Runnable progressTimer = null;
    /**
     * Set by onError so that onNetworkChanged retries a state-3 task once a usable network is
     * back.
     */
    protected boolean failed = false;
    /**
     * 任务相关信息
     */
    protected ResponseData taskInfo;

    protected TaskListener listener;
    /**
     * CRLF-separated "name: value" lines that applyExtraHeaders turns into request parameters.
     */
    public String extraHeaders;
    protected String errorMessage;

    public DownloadTask(int taskId, ResponseData info, TaskListener listener) {
        this.taskId = taskId;
        this.taskInfo = info;
        this.listener = listener;
    }

    /**
     * 设置下载url连接的额外信息
     */
    public void setExtraHeaders(String extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    /**
     * 判断是否是同一个任务
     */
    public boolean isSameTask(ResponseData info) {
        if (taskInfo == null || info == null) {
            return false;
        }
        // A non-empty URL on this task decides alone; titles are compared only when it has none,
        // and both comparisons ignore case.
        if (!TextUtils.isEmpty(taskInfo.url)) {
            return taskInfo.url.equalsIgnoreCase(info.url);
        }
        return !TextUtils.isEmpty(taskInfo.title) && taskInfo.title.equalsIgnoreCase(info.title);
    }

    /**
     * Zeroes the in-memory offset, then passes resume=true, so startDownload takes the offset from
     * taskInfo.timestamp (the progress recorded in the request) when the task is resumable (loaded).
     */
    public void restart() {
        downloadedBytes = 0;
        startDownload(true);
    }

    public boolean start() {
        // Passes this task to NetworkManager.cancelAll and moves to state 2; onNetworkChanged
        // calls this to stop a running download.
        NetworkManager.cancelAll(this);
        updateState(2);
        return true;
    }

    public boolean resume() {
        // resume=false keeps the offset last reported by onProgress instead of taskInfo.timestamp,
        // unless the task is not loaded, which restarts from zero.
        startDownload(false);
        return true;
    }

    /**
     * 取消下载任务，并删除本地文件
     */
    public boolean cancel() {
        // Only states 4, 5 and 7 can be cancelled; in any other state the file is left and false
        // is returned.
        if (state != 4 && state != 5 && state != 7) {
            return false;
        }

        deleteFile();
        updateState(5);
        return true;
    }

    public void setAllowMobileData(boolean allow) {
        allowMobileData = allow;
    }

    public boolean setProgressPolling(boolean polling) {
        if (polling) {
            // The same Runnable is kept so that disabling can remove it; PROGRESS_INTERVAL_MS is
            // passed for both timing arguments.
            if (progressTimer == null) {
                progressTimer = createProgressTimer();
            }
            BackgroundExecutors.getInstance().schedule(progressTimer, PROGRESS_INTERVAL_MS, PROGRESS_INTERVAL_MS);
        } else {
            if (progressTimer != null) {
                BackgroundExecutors.getInstance().remove(progressTimer);
                progressTimer = null;
            }
        }
        return true;
    }

    public int getState() {
        return state;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 检查当前任务与已经下载的文件是否一致
     */
    public boolean isFileComplete() {
        if (taskInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            filePath = DownloadPaths.getFilePath(taskInfo);
        }

        // 检查文件是否存在
        if (TextUtils.isEmpty(filePath) || !FileUtil2.exists(filePath)) {
            return false;
        }

        boolean isOk = true;

        // Runs only when a signature is expected and enabled; on the main thread it reports
        // incomplete rather than read the file, and it passes when any of the file's signatures
        // matches ignoring case.
        if (!TextUtils.isEmpty(taskInfo.signature) && taskInfo.verifySignature) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 校验耗时，不在主线程进行
                return false;
            }
            isOk = false;
            String[] hash = ApkUtil.getSignatures(filePath);
            if (hash == null) {
                return false;
            }

            for (String h : hash) {
                if (!TextUtils.isEmpty(h) && h.equalsIgnoreCase(taskInfo.signature)) {
                    isOk = true;
                    break;
                }
            }
        }

        // Hash and package-name checks run only if earlier checks passed, and an empty expected
        // value leaves the result unchanged.
        if (isOk && taskInfo.verifyFileHash) {
            if (!TextUtils.isEmpty(taskInfo.fileHash)) {
                isOk = UrlUtil.matchHash(filePath, taskInfo.fileHash);
            }
        }

        if (isOk && taskInfo.verifyPackageName) {
            if (!TextUtils.isEmpty(taskInfo.packageName)) {
                isOk = TextUtils.equals(taskInfo.packageName, ApkUtil.getPackageName(filePath));
            }
        }

        return isOk;
    }

    /**
     * 任务状态改变
     */
    public void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStatusChanged(taskId, state);
        }
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * 开始下载
     * @param resume 是否使用任务信息中记录的已下载大小
     */
    protected void startDownload(boolean resume) {
        // Without a title no path can be derived, so nothing is queued and the state stays as it
        // was.
        if (TextUtils.isEmpty(taskInfo.title)) {
            return;
        }
        filePath = DownloadPaths.getFilePath(taskInfo);

        // Not loaded means offset zero; loaded with resume takes taskInfo.timestamp; loaded
        // without resume keeps downloadedBytes.
        if (!taskInfo.loaded) {
            // 非断点续传
            downloadedBytes = 0;
        } else if (resume) {
            downloadedBytes = taskInfo.timestamp;
        }

        // For example, timestamp 5000 with a 3000-byte file on disk resumes from byte 3000.
        if (downloadedBytes > 0) {
            long fileSize = FileUtil2.getSize(filePath);
            if (downloadedBytes > fileSize ) {
                // 二次判断文件大小是否和已下载大小一致，不一致则进行校准
                downloadedBytes = fileSize;
            }
        }

        FileDownloadRequest fileDownloadRequest = new FileDownloadRequest(taskInfo.title,
                null,
                new FileDownloadListener() {
                    @Override
                    public void onProgress(long receivedBytes, long totalBytes, boolean parallel) {
                        // Stored so that a later resume(false) continues from the latest received
                        // position.
                        DownloadTask.this.downloadedBytes = receivedBytes;
                        if (listener != null) {
                            listener.onProgress(taskId, receivedBytes, totalBytes);
                        }
                    }

                    @Override
                    public void onComplete(File file) {
                        // Verification runs on a background executor because isFileComplete
                        // refuses signature checks on the main looper; a failed check ends in
                        // state 3 with its own message.
                        BackgroundExecutors.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isFileComplete()) {
                                    updateState(4);
                                } else {
                                    errorMessage = "check download file fail";
                                    updateState(3);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        if (httpError != null) {
                            errorMessage = httpError.getMessage();
                        }
                        updateState(3);
                        failed = true;
                    }
                });

        if (downloadedBytes > 0) {
            // 从文件已下载大小开始下载
            fileDownloadRequest.setResumeOffset(downloadedBytes);
        } else {
            // 文件删除，重新下载
            FileUtil2.delete(filePath);
        }

        if (taskInfo.extras != null && taskInfo.extras.size() > 0) {
            for (Map.Entry<String, String> entry : taskInfo.extras.entrySet()) {
                if (entry != null) {
                    fileDownloadRequest.addFormParam(entry.getKey(), entry.getValue());
                }
            }
        }

        // Applied after the extras, so a header line with the same name replaces that extra.
        applyExtraHeaders(fileDownloadRequest);
        fileDownloadRequest.updateHost(filePath);
        fileDownloadRequest.setBody(this);
        NetworkManager.addRequest(VpnManagerHolder.getInstance().getRequestQueue(), fileDownloadRequest);
        // State 1 is set only once the request is queued; onNetworkChanged stops tasks only in
        // this state.
        updateState(1);
    }

    public void applyExtraHeaders(FileDownloadRequest request) {
        if (!TextUtils.isEmpty(extraHeaders)) {
            // Each line is split on ':' and used only when that yields exactly two parts, so lines
            // "A: 1" and "B: 2" give A=1 and B=2, while a value containing its own colon, such as
            // a URL, is dropped.
            String[] splitHeaders = extraHeaders.split("\r\n");
            for (String line : splitHeaders) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                String[] splitHeader = line.split(":");
                if(splitHeader.length == 2) {
                    request.removeFormParam(splitHeader[0].trim());
                    request.addFormParam(splitHeader[0].trim(), splitHeader[1].trim());
                }
            }
        }
    }

    protected void deleteFile() {
        ApkUtil.deleteFile(AppContext.getContext(), filePath);
    }

    private long getFileLength(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        File downloadFile = new File(filePath);
        if (!downloadFile.exists() || !downloadFile.isFile()) {
            return 0;
        }
        return downloadFile.length();
    }

    protected void updateState(int newState) {
        // Same-state calls return early, so listeners see each transition once.
        if (state == newState) {
            return;
        }

        this.state = newState;
        if (listener != null) {
            listener.onStatusChanged(taskId, this.state);
        }
    }


    protected Runnable createProgressTimer() {
        return new Runnable() {
            @Override
            public void run() {
                finishIfValid();
            }
        };
    }

    /**
     * 供外部获取当前任务状态
     */
    public TaskInfo getSnapshot() {
        TaskInfo snapshot = new TaskInfo();
        snapshot.status = this.state;
        snapshot.filePath = this.filePath;
        snapshot.fileName = this.errorMessage;
        return snapshot;
    }

    /**
     * When checkFileHash passes, the task moves to state 6 and stops its own polling.
     */
    protected void finishIfValid() {
        if (!checkFileHash()) {
            return;
        }

        updateState(6);
        setProgressPolling(false);
    }

    protected boolean checkFileHash() {
        if (taskInfo == null) {
            return false;
        }

        // Read once from the file; if nothing can be read, the check fails until a later tick
        // reads them.
        if (TextUtils.isEmpty(expectedHash)) {
            expectedHash = ApkUtil.getPackageName(filePath);
            expectedChecksum = ApkUtil.getVersionCode(filePath);
        }
        if (TextUtils.isEmpty(expectedHash)) {
            return false;
        }

        if (!ApkUtil.isInstalled(AppContext.getContext(), expectedHash)) {
            return false;
        }
        int tempChecksum = ApkUtil.getInstalledVersionCode(AppContext.getContext(), expectedHash);
        // Matches only when the installed version code equals the file's, and only then is the
        // downloaded file deleted.
        boolean result = expectedChecksum == tempChecksum;
        if (result) {
            FileUtil2.delete(filePath);
        }
        return result;
    }

    public void onNetworkChanged(boolean available) {
        if (available) {
            // A state-1 task on non-WiFi without mobile-data permission is stopped and marked as
            // paused by the network.
            if (state == 1) {
                if (!NetUtil.isWifiConnected(true) && !allowMobileData) {
                    pausedByNetwork = true;
                    start();
                }
            } else if (state == 2) {
                if (pausedByNetwork) {
                    if (NetUtil.isWifiConnected(true) || allowMobileData) {
                        pausedByNetwork = false;
                        resume();
                    }
                }
            } else if (state == 3) {
                // A failed task is retried from downloadedBytes once WiFi or allowed mobile data
                // is available.
                if (failed) {
                    if (NetUtil.isWifiConnected(true) || allowMobileData) {
                        failed = false;
                        pausedByNetwork = false;
                        resume();
                    }
                }
            }
        } else {
            // 网络不可用时暂停下载中的任务
            if (state != 1) {
                return;
            }
            pausedByNetwork = true;
            start();
        }
    }

}
