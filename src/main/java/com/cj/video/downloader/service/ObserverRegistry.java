/*
 * Keeps at most one download listener per process id and fans DownloadManager's notifications out
 * to all of them. Each notify method loops over the map and catches RemoteException per listener,
 * so one failing listener does not stop the others. The calls run synchronously on the notifying
 * thread.
 */
package com.cj.video.downloader.service;

import android.os.RemoteException;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

class ObserverRegistry {
    private static final String TAG = "a";
    /**
     * Keyed by processId, so register replaces any listener already stored for that id.
     */
    private final Map<Long, com.cj.video.downloader.DownloadListener> observers = new HashMap<>();

    public void register(long processId, com.cj.video.downloader.DownloadListener listener) {
        if (listener != null) {
            // A null listener is ignored, so any earlier registration for that id stays in place.
            observers.put(processId, listener);
        }
    }

    public void unregister(long processId, com.cj.video.downloader.DownloadListener listener) {
        // Removes by processId only; the listener argument is not compared.
        observers.remove(processId);
    }

    public void notifyInfoChanged(DownloadInfo info) {
        // Only this method skips a null info; the other two notify methods pass their arguments
        // through unchecked.
        if (info == null) {
            return;
        }
        LogUtils.d(TAG, "notifyDownloadChanged :" + info);
        for (Map.Entry<Long, com.cj.video.downloader.DownloadListener> entry : observers.entrySet()) {
            if (entry == null) {
                continue;
            }
            com.cj.video.downloader.DownloadListener listener = entry.getValue();
            if (listener != null) {
                try {
                    listener.onTaskChanged(info);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "onNotifyDownloadInfo error", e);
                }
            }
        }
    }

    /**
     * Sends no DownloadInfo; each listener just gets onAllTasksDone.
     */
    public void notifyNoConnection() {
        for (Map.Entry<Long, com.cj.video.downloader.DownloadListener> entry : observers.entrySet()) {
            if (entry == null) {
                continue;
            }
            com.cj.video.downloader.DownloadListener listener = entry.getValue();
            if (listener != null) {
                try {
                    listener.onAllTasksDone();
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "onNoConnection error", e);
                }
            }
        }
    }

    /**
     * Passes the progress value unchanged to onTaskStatusChanged for every listener.
     */
    public void notifyDownloadProgress(DownloadInfo downloadInfo, int progress) {
        for (Map.Entry<Long, com.cj.video.downloader.DownloadListener> entry : observers.entrySet()) {
            if (entry == null) {
                continue;
            }
            com.cj.video.downloader.DownloadListener listener = entry.getValue();
            if (listener != null) {
                try {
                    listener.onTaskStatusChanged(downloadInfo, progress);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "onNoConnection error", e);
                }
            }
        }
    }
}
