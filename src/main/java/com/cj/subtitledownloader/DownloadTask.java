/*
 * Wraps one okdownload task for a DownloadRequest and tracks its own state as one of the
 * DownloadListener constants. Both start and resume go through startDownload. That method splits
 * savePath into folder and file name, builds and enqueues a fresh okdownload task, and moves the
 * state to STATE_DOWNLOADING. Callbacks from okdownload arrive in taskListener, which forwards
 * progress, retries errors up to three times and sets COMPLETED or FAILED. A pause cancels the
 * okdownload task, and onNetworkChanged pauses or resumes depending on connectivity and
 * retryPending.
 */
package com.cj.subtitledownloader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;

public class DownloadTask {
    private static final String TAG = "e";

    protected int id;
    protected DownloadRequest request;
    protected DownloadListener listener;

    protected String localPath;
    protected long downloadedBytes = 0;

    /**
     * Replaced on each startDownload, which cancels the previous one first.
     */
    private com.liulishuo.okdownload.DownloadTask okTask;

    private int state = 0;
    /**
     * Counts re-enqueues after errors since the last startDownload, which resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Set when retries run out, so a later network reconnect resumes this failed task; cleared
     * when that happens.
     */
    private boolean retryPending;
    private String errorMessage;

    public DownloadTask(int id, DownloadRequest req, DownloadListener listener) {
        this.id = id;
        this.request = req;
        this.listener = listener;
    }

    public boolean matches(DownloadRequest req) {
        if (request == null || req == null) {
            return false;
        } else if (!TextUtils.isEmpty(request.name)) {
            return request.name.equalsIgnoreCase(TextUtils.isEmpty(req.name) ? req.url : req.name);
        } else if (!TextUtils.isEmpty(request.url)) {
            return (request.url.equalsIgnoreCase(req.url));
        } else {
            return false;
        }
    }

    public void start() {
        downloadedBytes = 0;
        startDownload(true);
    }

    /**
     * Sets STATE_PAUSED even when no okdownload task exists yet, and always returns true.
     */
    public boolean pause() {
        if (okTask != null) {
            okTask.cancel();
        }

        updateState(DownloadListener.STATE_PAUSED);
        return true;
    }

    public boolean resume() {
        startDownload(false);
        return true;
    }

    public int getState() {
        return state;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Unlike updateState, notifies the listener even when the state is unchanged.
     */
    public void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(id, this.state);
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Does nothing when url or savePath is empty, leaving the state as it was.
     */
    protected void startDownload(boolean resetState) {
        if (TextUtils.isEmpty(request.url)) {
            return;
        }

        if (TextUtils.isEmpty(request.savePath)) {
            return;
        }

        retryCount = 0;
        this.localPath = request.savePath;
        // The last slash separates folder from file name: "/sdcard/subs/a.srt" gives folder
        // "/sdcard/subs" and file "a.srt".
        int index = localPath.lastIndexOf("/");
        String parentPath = localPath.substring(0, index);
        String fileName = localPath.substring(index + 1);
        File parent = new File(parentPath);

        // Downloads over a single connection without pre-allocating the file length.
        com.liulishuo.okdownload.DownloadTask.Builder builder = new com.liulishuo.okdownload.DownloadTask.Builder(request.url, parent)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setPriority(10);

        if (request.headers != null && request.headers.size() > 0) {
            builder.setHeaderMapFields(request.headers);
        }

        if (okTask != null) {
            okTask.cancel();
        }
        okTask = builder.build();
        okTask.enqueue(taskListener);
        updateState(DownloadListener.STATE_DOWNLOADING);
    }

    /**
     * Re-enqueues the same okdownload task while retryCount is 0, 1 or 2. So three retries follow
     * the first error, and the fourth error returns false.
     */
    private boolean retryAfterError() {
        if (okTask == null) {
            return false;
        } else if (retryCount > 2) {
            return false;
        } else {
            ++retryCount;
            okTask.enqueue(taskListener);
            return true;
        }
    }

    /**
     * Skips both the assignment and the notification when the state already equals the target, so
     * repeated pauses are reported once.
     */
    protected void updateState(final int state) {
        if (this.state == state) {
            return;
        }

        this.state = state;
        if (listener != null) {
            listener.onStateChanged(id, this.state);
        }
    }

    /**
     * Returns a new object each time; later changes to the task do not show in it.
     */
    public TaskInfo getInfo() {
        TaskInfo info = new TaskInfo();
        info.state = state;
        info.savePath = localPath;
        info.errorMessage = errorMessage;

        return info;
    }

    /**
     * A disconnect pauses only downloading tasks. A reconnect resumes any paused task, including
     * one the caller paused, and a failed task only if its error retries ran out.
     */
    public void onNetworkChanged(boolean connected) {
        if (connected) {
            if (state == DownloadListener.STATE_PAUSED) {
                resume();
            } else if (state == DownloadListener.STATE_FAILED && retryPending) {
                retryPending = false;
                resume();
            }
        } else {
            if (state != DownloadListener.STATE_DOWNLOADING) {
                return;
            }

            pause();
        }
    }

    /**
     * okdownload calls these for the current okTask. warn, connected and retry do nothing and
     * canceled only logs, so a pause is reported by pause itself.
     */
    private final DownloadListener3 taskListener = new DownloadListener3() {
        @Override
        protected void started(@NonNull com.liulishuo.okdownload.DownloadTask task) {
            LogUtils.log(TAG, "started " + task.getUrl());
        }

        @Override
        protected void completed(@NonNull com.liulishuo.okdownload.DownloadTask task) {
            LogUtils.log(TAG, "completed " + task.getId());
            // Completion counts only if a file exists at the path from task.getFile(); otherwise the
            // task becomes FAILED.
            if (FileUtil2.exists(task.getFile().getPath())) {
                updateState(DownloadListener.STATE_COMPLETED);
            } else {
                updateState(DownloadListener.STATE_FAILED);
            }
        }

        @Override
        protected void canceled(@NonNull com.liulishuo.okdownload.DownloadTask task) {
            LogUtils.log(TAG, "canceled " + task.getId());
        }

        @Override
        protected void warn(@NonNull com.liulishuo.okdownload.DownloadTask task) {
        }

        @Override
        protected void error(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull Exception error) {
            LogUtils.log(TAG, "error " + task.getUrl());
            if (!retryAfterError()) {
                retryPending = true;
                if (error != null) {
                    errorMessage = error.getMessage();
                    LogUtils.log(TAG, errorMessage);
                }

                updateState(DownloadListener.STATE_FAILED);
            }
        }

        @Override
        public void connected(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task, long downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onProgress(id, downloadedBytes, totalBytes);
            }
        }

        @Override
        public void retry(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull ResumeFailedCause cause) {
        }
    };
}
