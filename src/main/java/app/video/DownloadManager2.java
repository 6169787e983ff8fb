/*
 * Implements DownloadOperations by turning each request into a Runnable handed to
 * DownloadServiceClient's postPendingRunnable with the application context. When it runs, each
 * Runnable reads the client's remoteService field and calls the matching service method (addTasks,
 * addTask, pauseTask, resumeTask, removeTask, registerListener or stopAll). It catches and logs
 * RemoteException. The list variants first check for null or empty input, then post one separate
 * task per element through the single-item method.
 */
package app.video;

import android.os.Process;
import android.os.RemoteException;

import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;

import java.util.List;

public class DownloadManager2 implements DownloadOperations {
    private static final String TAG = "ih";

    public static DownloadManager2 getInstance() {
        return Holder.INSTANCE;
    }

    private DownloadManager2() {
    }

    @Override
    public void preDownload(final List<DownloadInfo> infos) {
        // infos is captured by reference and read only when the task runs, so changing the list
        // after this call changes what is sent. A null list is logged as size 0 and passed to
        // addTasks unchanged.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {

                    LogUtils.debug(TAG, "preDownload: " + (infos != null ? infos.size() : 0));

                    // remoteService is fetched when the task runs, not when it is posted, so the
                    // task uses whatever connection the client holds at that moment.
                    DownloadServiceClient.runPendingTasks().remoteService.addTasks(infos);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "preDownload exception: " + e.toString());
                    e.printStackTrace();
                }
            }
        };
        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), task);
    }

    @Override
    public void startDownload(final DownloadInfo info) {
        // A null info is rejected before anything is posted, so the Runnable can use info without
        // checks.
        if (info == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "startDownload: " + info.toString());

                    DownloadServiceClient.runPendingTasks().remoteService.addTask(info);
                } catch (RemoteException e) {
                    // The error log adds videoId and status so a failed call can be traced to its
                    // item.
                    LogUtils.error(TAG, "startDownload exception " + info.videoId + " " + info.status + e.toString());
                    e.printStackTrace();
                }
            }
        };
        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), task);
    }

    @Override
    public void startDownloads(final List<DownloadInfo> infos) {

        // Null or empty list returns without posting anything.
        if (infos == null || infos.size() == 0) {
            return;
        }

        // Each element becomes its own task, and null elements are dropped by startDownload. A
        // failure on one element does not stop the others, because each task catches its own
        // exception.
        for (DownloadInfo info : infos) {
            startDownload(info);
        }

    }

    @Override
    public void pauseDownload(final DownloadInfo info) {
        if (info == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "pauseDownload: " + info.toString());

                    DownloadServiceClient.runPendingTasks().remoteService.pauseTask(info);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "pauseDownload exception " + info.videoId + " " + info.status + e.toString());
                    e.printStackTrace();
                }
            }
        };
        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), task);
    }

    @Override
    public void pauseDownloads(final List<DownloadInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        for (DownloadInfo info : infos) {
            pauseDownload(info);
        }
    }

    @Override
    public void resumeDownload(final DownloadInfo info) {
        if (info == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "resumeDownload: " + info.toString());

                    DownloadServiceClient.runPendingTasks().remoteService.resumeTask(info);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "resumeDownload exception " + info.videoId + " " + info.status + e.toString());
                    e.printStackTrace();
                }
            }
        };
        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), task);
    }

    @Override
    public void resumeDownloads(final List<DownloadInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        for (DownloadInfo info : infos) {
            resumeDownload(info);
        }
    }

    @Override
    public void deleteDownload(final DownloadInfo info) {
        if (info == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "deleteDownload imp " + info.videoId + " " + info.status + " " + info.downloadSavePath);

                    DownloadServiceClient.runPendingTasks().remoteService.removeTask(info);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "startDownload exception " + info.videoId + " " + info.status + e.toString());
                    e.printStackTrace();
                }
            }
        };
        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), task);
    }

    @Override
    public void deleteDownloads(final List<DownloadInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        for (DownloadInfo info : infos) {
            deleteDownload(info);
        }
    }

    @Override
    public void registerListener(final DownloadListener listener) {
        if (listener == null) {
            return;
        }
        // DownloadServiceClient.afterBind calls this with DownloadNotifier, so service callbacks
        // reach that notifier once binding is done.
        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes this process's id together with the listener.
                    DownloadServiceClient.runPendingTasks().remoteService.registerListener(Process.myPid(), listener);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "registerListener  exception " + e.toString());
                }
            }
        });
    }

    @Override
    public void unregisterListener(DownloadListener listener) {

    }

    @Override
    public void removeCachePersistenceCallback() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.error(TAG, "removeCachePersistenceCallback");
                    // The remote call made here is stopAll; it takes no argument and names no
                    // task.
                    DownloadServiceClient.runPendingTasks().remoteService.stopAll();
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "removeCachePersistenceCallback error:" + e.toString());
                    e.printStackTrace();
                }
            }
        };

        DownloadServiceClient.runPendingTasks().postPendingRunnable(AppContext.getContext(), task);
    }

    private static class Holder {
        private static final DownloadManager2 INSTANCE = new DownloadManager2();
    }

}
