// Stand-in: OkDownload 1.0.7's DownloadDispatcher.setMaxParallelRunningCount under the name
// app/video/OkDownloadHelper.kt uses.
package app.video;

import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;

public class TaskScheduler {

    public static void setParallelCount(int count) {
        DownloadDispatcher.setMaxParallelRunningCount(count);
    }
}
