/*
 * Android bound service that exposes DownloadManager to clients through a binder. onCreate
 * initializes the DownloadManager singleton, which runs before onBind in the service lifecycle, so
 * it happens before any client call. Each bind hands out a new DownloadBinder, and connectionCount
 * tracks binds minus unbinds for logging. Every binder call except hasActiveTasks is posted
 * through ThreadUtils and returns at once, so callers get no result and no exception from the
 * DownloadManager work.
 */
package com.cj.video.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    /**
     * Incremented in onBind and decremented in onUnbind; the count is only logged and never stops
     * the service.
     */
    private final AtomicInteger connectionCount = new AtomicInteger();

    @Override
    public IBinder onBind(Intent intent) {
        int connectionNum = connectionCount.addAndGet(1);
        LogUtils.d(TAG, "DownloadService onCreate Process:" + Process.myPid() + " ,thread:"
                + LogUtils.getThreadName() + ",connectionNum:" + connectionNum);
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        int connectionNum = connectionCount.decrementAndGet();
        LogUtils.d(TAG, "DownloadService onUnbind Process:" + Process.myPid() + " ,thread:"
                + LogUtils.getThreadName() + ",connectionNum:" + connectionNum);
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager.getInstance().init();
        LogUtils.d(TAG, "DownloadService onCreate Process:"
                + Process.myPid() + " ,thread:" + LogUtils.getThreadName()
                + ",connectionNum:" + connectionCount.get());
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "DownloadService onDestroy() Process:"
                + Process.myPid() + " ,thread:" + LogUtils.getThreadName()
                + ",connectionNum:" + connectionCount.get());
    }

    /**
     * Static, so it holds no reference to the service, and every call goes to the DownloadManager
     * singleton.
     */
    private static class DownloadBinder extends com.cj.video.downloader.DownloadService2.DownloadServiceStub {

        /**
         * Maps to preDownload, which only logs, so a list added here starts nothing.
         */
        @Override
        public void addTasks(final List<DownloadInfo> infos) {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().preDownload(infos);
                }
            });
        }

        /**
         * The arguments are captured as finals and used later by the posted Runnable, so the work
         * may not have started when this returns.
         */
        @Override
        public void addTask(final DownloadInfo info) throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().startDownload(info);
                }
            });
        }

        @Override
        public void pauseTask(final DownloadInfo info) throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().pauseDownload(info);
                }
            });
        }

        @Override
        public void resumeTask(final DownloadInfo info) throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().resumeDownload(info);
                }
            });
        }

        /**
         * Maps to deleteDownload, which deletes the downloaded files as well as cancelling the
         * tasks.
         */
        @Override
        public void removeTask(final DownloadInfo info) throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().deleteDownload(info);
                }
            });
        }

        /**
         * ObserverRegistry keys listeners by processId, so a second registration from the same
         * process replaces the first.
         */
        @Override
        public void registerListener(final long processId, final com.cj.video.downloader.DownloadListener listener) throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().registerDownloadObserver(processId, listener);
                }
            });
        }

        @Override
        public void unregisterListener(final long processId, final com.cj.video.downloader.DownloadListener listener) throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().unregisterDownloadObserver(processId, listener);
                }
            });
        }

        /**
         * Maps to destroy, whose body is empty, so no task is stopped.
         */
        @Override
        public void stopAll() throws RemoteException {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().destroy();
                }
            });
        }

        /**
         * Answered directly without posting; the value is the literal false, whatever
         * downloadTasks holds.
         */
        @Override
        public boolean hasActiveTasks() throws RemoteException {
            return false;
        }
    }
}
