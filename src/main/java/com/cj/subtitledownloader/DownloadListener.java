/*
 * Callbacks and state constants through which download tasks report byte progress and state
 * changes by task id.
 */
package com.cj.subtitledownloader;

public interface DownloadListener {
    int STATE_IDLE = 0;
    int STATE_DOWNLOADING = 1;
    int STATE_PAUSED = 2;
    int STATE_FAILED = 3;
    int STATE_COMPLETED = 4;

    void onProgress(int taskId, long writtenBytes, long totalBytes);

    void onStateChanged(int taskId, int state);
}
