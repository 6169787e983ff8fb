/*
 * Builds okdownload DownloadTasks from a full save path and a URL by splitting the path into its
 * directory and file name. Each task is started as soon as it is built. enqueue and cancel are
 * null-tolerant wrappers around the task's own methods.
 */
package app.video;

import android.text.TextUtils;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public class DownloadTaskFactory {

    private static final String TAG = "OkDownloadManager";

    // create by downloadInfo
    public static DownloadTask createTask(DownloadInfo info, DownloadListener callback) {
        // A null info yields a null task, as do an empty path or URL below, so callers must check
        // the result.
        if (info == null) {
            return null;
        }
        return createTask(info.downloadSavePath, info.downloadUrl, callback);
    }

    // create by savePath and downloadUrl
    public static DownloadTask createTask(String savePath, String downloadUrl, DownloadListener callback) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        // The path is split at its last slash; for example, "/sdcard/v/a.mp4" gives directory
        // "/sdcard/v" and file name "a.mp4". A path with no slash gives index -1, and substring(0,
        // -1) then throws StringIndexOutOfBoundsException.
        int index = savePath.lastIndexOf("/");
        String downloadPath = savePath.substring(0, index);
        String fileName = savePath.substring(index + 1);
        File downloadDir = new File(downloadPath);
        LogUtils.debug(TAG, "parent:" + downloadPath+",fileName:"+fileName);
        // Progress callbacks come at most once per 30 ms over three connections. A file that is
        // already complete is downloaded again rather than skipped, and no space is preallocated.
        DownloadTask task = new DownloadTask.Builder(downloadUrl, downloadDir)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(3)
                .setPreAllocateLength(false)
                .setPriority(10)
                .build();

        // The task is enqueued with its callback at creation; enqueue starts it the same way later.
        task.enqueue(callback);

        return task;
    }

    public static void enqueue(DownloadTask task, DownloadListener callback) {
        if (task != null) {
            task.enqueue(callback);
        }
    }

    public static void cancel(DownloadTask task) {
        if (task != null) {
            task.cancel();
        }
    }

}
