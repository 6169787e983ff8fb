/*
 * Bridges DownloadService2 calls to DownloadManagerImpl, a task manager addressed by integer task
 * ids, and reports status changes to observers through one ObserverRegistry. infoByTaskId is the
 * only link between a DownloadInfo and its manager task. Start and resume add an entry when
 * findTaskIdByUrl finds none, delete removes it, and persistenceCallback looks infos up by the
 * task id the manager reports. init must run first, because it creates the maps and the registry
 * and attaches persistenceCallback to the manager. A task's request is built from the info's CDN
 * address, save path and recorded progress, plus any headers VpnManagerHolder returns for that
 * address.
 */
package com.cj.video.downloader.service;

import android.text.TextUtils;
import android.util.Log;

import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;
import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.dalvavex.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.video.DownloadManagerImpl;
import app.video.TaskListener;
import app.video.VpnManagerHolder;
import app.video.ResponseData;

public class CacheDownloadService implements DownloadService2 {
    private final static String TAG = "d";

    private HashMap<String, DownloadInfo> infoByUrl;
    /**
     * Maps manager task ids to the info each task downloads. persistenceCallback ignores a task id
     * that is absent here, and lookups by videoId scan these entries.
     */
    private HashMap<Integer, DownloadInfo> infoByTaskId;

    private ObserverRegistry dispatcher;

    /**
     * Guards init so the maps, registry and listener registration are set up at most once. Nothing
     * resets it, so calling init after destroy does not attach persistenceCallback again.
     */
    private boolean initialized;

    /**
     * The JVM initializes this holder class only when getInstance first reads INSTANCE, so the
     * single instance is created lazily and once.
     */
    private static class SingletonHolder {
        private final static CacheDownloadService INSTANCE = new CacheDownloadService();
    }

    private CacheDownloadService() {
    }

    public static CacheDownloadService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must be called before any other method: the maps and dispatcher stay null until here, so an
     * earlier registerDownloadObserver or startDownload would throw NullPointerException.
     */
    public void init() {
        if (!initialized) {
            initialized = true;
            infoByUrl = new HashMap<>();
            infoByTaskId = new HashMap<>();
            dispatcher = new ObserverRegistry();

            DownloadManagerImpl.getInstance().addListener(persistenceCallback);
        }
    }

    @Override
    public void preDownload(List<DownloadInfo> downloadInfos) {
        LogUtils.log(TAG, "preDownload");
        // Unlike init, this is not guarded by the initialized flag, so addListener receives
        // persistenceCallback again on each call.
        DownloadManagerImpl.getInstance().addListener(persistenceCallback);
    }

    @Override
    public void startDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "startDownload");
        // Null infos and infos with an empty videoId are ignored without any notification, here
        // and in pause, resume and delete.
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            downloadInfo.status = DownloadStatus.DOWNLOADING;
            // Example: the first call for videoId "v1" finds no entry and gets 0, so a task is
            // added and stored under its new id. A later call for "v1" finds that id and uses
            // startTask instead of adding a second task.
            int taskId = findTaskIdByUrl(downloadInfo.videoId);
            if (taskId > 0) {
                DownloadManagerImpl.getInstance().startTask(taskId);
                LogUtils.log(TAG, "startDownload, first start download, downloadInfo:" + downloadInfo);
            } else {
                int createTaskId = DownloadManagerImpl.getInstance().addTask(buildTaskRequest(downloadInfo));
                infoByTaskId.put(createTaskId, downloadInfo);
            }
            downloadInfo.status = DownloadStatus.DOWNLOADING;
            // Observers get DOWNLOADING at once, before the manager reports any progress.
            dispatcher.notifyInfoChanged(downloadInfo);
        }
    }

    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "pauseDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            // Status is set and sent even when no task is found, so pausing an item never started
            // here still reports a pause.
            int taskId = findTaskIdByUrl(downloadInfo.videoId);
            if (taskId > 0) {
                DownloadManagerImpl.getInstance().isPaused(taskId);
                LogUtils.log(TAG, "startDownload, first start download, downloadInfo:" + downloadInfo);
            }
            downloadInfo.status = DownloadStatus.PAUSED;
            // A positive pauseCause replaces PAUSED as the reported status.
            if(downloadInfo.pauseCause>0){
                downloadInfo.status = downloadInfo.pauseCause;
            }
            dispatcher.notifyInfoChanged(downloadInfo);
        }
    }

    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "resumeDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            int taskId = findTaskIdByUrl(downloadInfo.videoId);
            if (taskId > 0) {
                // isCompleted runs DownloadTask.resume, which continues from the bytes already
                // downloaded; startTask would restart from the offset recorded at addTask.
                DownloadManagerImpl.getInstance().isCompleted(taskId);
                LogUtils.log(TAG, "startDownload, first start download, downloadInfo:" + downloadInfo);
            } else {
                // No task yet, for instance after deleteDownload: a fresh request is built and
                // stored exactly as in startDownload.
                int createTaskId = DownloadManagerImpl.getInstance().addTask(buildTaskRequest(downloadInfo));
                infoByTaskId.put(createTaskId, downloadInfo);
            }
            // DOWNLOADING is sent whether an existing task was found or a new one was added.
            downloadInfo.status = DownloadStatus.DOWNLOADING;
            dispatcher.notifyInfoChanged(downloadInfo);
        }
    }

    @Override
    public void deleteDownload(DownloadInfo downloadInfo) {
        LogUtils.log(TAG, "deleteDownload");
        if (null != downloadInfo && !TextUtils.isEmpty(downloadInfo.videoId)) {
            // The manager task and its entry in infoByTaskId are removed, and no status is
            // sent.
            int taskId = findTaskIdByUrl(downloadInfo.videoId);
            if (taskId > 0) {
                DownloadManagerImpl.getInstance().removeTask(taskId);
                infoByTaskId.remove(taskId);
                LogUtils.log(TAG, "startDownload, first start download, downloadInfo:" + downloadInfo);
            }
        }
    }

    @Override
    public void registerDownloadObserver(long processId, DownloadListener downloadListener) {
        LogUtils.log(TAG, "registerDownloadObserver, processId:" + processId + ",listener:" + downloadListener);
        // The pair is handed to dispatcher, the same registry that every notifyInfoChanged call in
        // this class goes through.
        dispatcher.register(processId, downloadListener);
    }

    @Override
    public void unregisterDownloadObserver(long processId, DownloadListener downloadListener) {
        LogUtils.log(TAG, "unRegisterDownloadObserver, processId:" + processId + ",listener:" + downloadListener);
        dispatcher.unregister(processId, downloadListener);
    }

    /**
     * The four batch hooks have empty bodies in this back end, so lists passed to them change
     * nothing.
     */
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
        // Only persistenceCallback is detached; the maps, observers and initialized flag are kept
        // as they are.
        DownloadManagerImpl.getInstance().removeListener(persistenceCallback);
    }

    /**
     * Linear scan comparing the argument with each stored info's videoId. A return of 0 means no
     * match, and callers treat only ids above 0 as an existing task. If two entries share a
     * videoId, which one is returned depends on HashMap iteration order.
     */
    private int findTaskIdByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Set<Map.Entry<Integer, DownloadInfo>> entries = infoByTaskId.entrySet();
        for (Map.Entry<Integer, DownloadInfo> entry : entries) {
            if (entry == null) {
                continue;
            }
            DownloadInfo info = entry.getValue();
            if (info != null && url.equals(info.videoId)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    private DownloadInfo getInfoByTaskId(int taskId) {
        return infoByTaskId.get(taskId);
    }

    /**
     * Builds the manager request: title carries the CDN address, subtitle the save path, and
     * timestamp the bytes already recorded in downloadProgress. A null info yields a new
     * ResponseData that is not filled in.
     */
    private ResponseData buildTaskRequest(DownloadInfo downloadInfo) {
        ResponseData responseData = new ResponseData();
        if (null != downloadInfo) {
            responseData.title = downloadInfo.cdnUrl;
            responseData.subtitle = downloadInfo.downloadSavePath;
            responseData.loaded = true;
            responseData.timestamp = downloadInfo.downloadProgress;

            // Headers are looked up by the CDN address just stored in title.
            String headerContent = app.video.VpnManagerHolder.getInstance().getHeaders(responseData.title);
            if (!TextUtils.isEmpty(headerContent)) {
                // "Referer: x\r\nAccept: y" yields two extras. Each line is split at its first
                // colon only, so a value such as "Host: a:8080" keeps its own colons.
                String[] headers = headerContent.split("\r\n");
                for (String header : headers) {
                    if (!TextUtils.isEmpty(header)) {
                        String[] headerKV = header.split(":", 2);
                        // A line without a colon splits into one part and is skipped. Keys and
                        // values are trimmed, so "Referer : x" gives the key "Referer".
                        if (headerKV.length == 2) {
                            // Only the header name is logged, at error level.
                            Log.e(TAG, "create: header key:" + headerKV[0].trim());
                            responseData.extras.put(headerKV[0].trim(), headerKV[1].trim());
                        }
                    }
                }
            }
        }
        return responseData;
    }

    /**
     * Receives the manager's task callbacks and resolves each id through infoByTaskId. Ids with no
     * entry, such as tasks removed by deleteDownload, are dropped without notifying anyone.
     */
    private final TaskListener persistenceCallback = new TaskListener() {
        @Override
        public void onProgress(int taskId, long current, long max) {
            LogUtils.log(TAG, "CachePersistenceCallback onProgress taskid=" + taskId + ", downloadSize=" + current + ", totalSize=" + max );
            DownloadInfo info = getInfoByTaskId(taskId);
            if (null != info) {
                info.status = DownloadStatus.DOWNLOADING;
                info.downloadProgress = current;
                info.downloadTotalSize = max;
                // Speed is set to a fixed constant rather than derived from current or max.
                info.downloadSpeed = 3000;
                dispatcher.notifyInfoChanged(info);
            }
        }

        @Override
        public void onStatusChanged(int taskId, int state) {
            DownloadInfo info = getInfoByTaskId(taskId);
            // States other than 4 and 3 leave the info as it is and notify nobody.
            if (null != info) {
                //4：完成，3：错误
                if (4 == state) {
                    info.status = DownloadStatus.SUCCESS;
                    dispatcher.notifyInfoChanged(info);
                } else if (3 == state) {
                    info.status = DownloadStatus.FAILED;
                    dispatcher.notifyInfoChanged(info);
                }
            }
        }
    };
}
