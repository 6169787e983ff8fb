/*
 * Defines the contract shared by the download back ends CacheDownloadService and
 * OkDownloadService. It covers control of a single DownloadInfo from start to deletion, observer
 * registration per process id, hooks that receive whole lists of infos, and a final teardown.
 */
package com.cj.video.downloader.service;

import com.cj.video.downloader.DownloadListener;
import com.cj.video.downloader.bean.DownloadInfo;

import java.util.List;

public interface DownloadService2 {
    /**
     * 预加载缓存
     *
     * @param downloadInfoList 缓存信息
     */
    void preDownload(List<DownloadInfo> downloadInfoList);//预加载
    void startDownload(DownloadInfo downloadInfo);//开始下载
    void pauseDownload(DownloadInfo downloadInfo);//暂停下载
    void resumeDownload(DownloadInfo downloadInfo);//恢复下载
    void deleteDownload(DownloadInfo downloadInfo);//删除下载

    /**
     * 注册下载监听
     */
    void registerDownloadObserver(long processId, DownloadListener downloadListener);

    /**
     * 取消注册下载监听
     */
    void unregisterDownloadObserver(long processId, DownloadListener downloadListener);

    void onBatchLoaded(List<DownloadInfo> downloadInfos);

    /**
     * 更新下载
     *
     * @param downloadInfos 需要更新的下载集
     */
    void onBatchUpdated(List<DownloadInfo> downloadInfos);

    void onBatchChanged(List<DownloadInfo> downloadInfos);

    /**
     * 删除下载
     *
     * @param downloadInfos 删除下载集
     */
    void onBatchRemoved(List<DownloadInfo> downloadInfos);

    /**
     * CacheDownloadService detaches its manager listener here; OkDownloadService leaves it empty.
     */
    void destroy();
}
