/*
 * Keeps an in-memory list of DownloadInfo records in step with DownloadDbManager's stored rows.
 * initialize fills the list from a database query. insert, update and delete first change the
 * list, then pass the same input list to DownloadDbManager, then report through invokeCallback.
 * Lookups compare with DownloadInfo.equals and return the cached instance, so callers hold the
 * same objects that update later changes in place.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

class DownloadCache {

    private final static String TAG = "ij";

    private final List<DownloadInfo> downloadList = new ArrayList<>();

    private DownloadCache() {
    }

    public static DownloadCache getInstance() {
        return DownloadCache.Holder.INSTANCE;
    }

    /**
     * Until the query result arrives, the list holds only what insert added. Rows are sorted by
     * download_insert_time descending, so the newest come first. They are appended with addAll and
     * no duplicate check, so a second call adds them again.
     */
    public void initialize() {

        LogUtils.debug(TAG, "initialize");

        DownloadDbManager.getInstance().query("download_insert_time desc", new DownloadDbManager.QueryCallback() {
            @Override
            public void onResult(List<DownloadInfo> downloadInfoList) {
                LogUtils.debug(TAG, "initialize onLoadDbFinish list:" + (downloadInfoList != null ? downloadInfoList.size() : 0));
                if (downloadInfoList != null && downloadInfoList.size() > 0) {
                    downloadList.addAll(downloadInfoList);
                }
            }
        });
    }

    /**
     * Linear scan that returns the cached object equal to info, not info itself. Returns null when
     * info is null or nothing matches.
     */
    public DownloadInfo getCachedInfo(DownloadInfo info) {
        LogUtils.debug(TAG, "getDownloadInfoCache downloadInfo:" + info);

        if (info == null) {
            return null;
        }

        for (DownloadInfo downloadInfo : downloadList) {
            if (downloadInfo == null) {
                continue;
            }
            if (info.equals(downloadInfo)) {
                return downloadInfo;
            }
        }
        return null;
    }

    public void insert(List<DownloadInfo> downloadInfoList, ResultCallback callback) {
        LogUtils.debug(TAG, "doInsert");

        // Null or empty input reports (null, false) and touches neither the cache nor the
        // database.
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            invokeCallback(callback, null, false);
            return;
        }

        // The cache is changed first, so a lookup right after insert returns sees the new entries.
        // The database still receives the full input list.
        this.addToCache(downloadInfoList);

        DownloadDbManager.getInstance().insert(downloadInfoList);

        invokeCallback(callback, downloadInfoList, true);
    }

    public void update(List<DownloadInfo> downloadInfoList, final ResultCallback callback) {
        LogUtils.debug(TAG, "doUpdate");

        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            invokeCallback(callback, null, false);
            return;
        }

        // Only entries already cached are changed; unknown ones still go to the database update
        // below.
        this.updateCache(downloadInfoList);

        DownloadDbManager.getInstance().update(downloadInfoList);

        invokeCallback(callback, downloadInfoList, true);
    }

    public void delete(List<DownloadInfo> downloadInfoList, ResultCallback callback) {

        LogUtils.debug(TAG, "doDelete");

        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            // Unlike insert and update, the empty-input case calls the callback directly on the
            // current thread instead of posting it to the main thread.
            if (callback != null) {
                callback.onResult(null, false);
            }

            return;
        }

        this.removeFromCache(downloadInfoList);

        DownloadDbManager.getInstance().delete(downloadInfoList);

        invokeCallback(callback, downloadInfoList, true);
    }

    public void query(String order, ResultCallback callback) {

        LogUtils.debug(TAG, "doQuery");

        // Delivers the cache's own list object, not a copy, so a caller who changes it changes the
        // cache.
        List<DownloadInfo> infoList = this.getCache();
        invokeCallback(callback, infoList, true);
    }

    private void invokeCallback(final ResultCallback callback, final List<DownloadInfo> infos, final boolean success) {
        // Posts to the main thread; the null check on callback happens inside the posted Runnable.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    LogUtils.debug(TAG, "invokeCallback listResInfo:" + (infos != null ? infos.size() : 0));
                    callback.onResult(infos, success);
                }
            }
        });
    }

    private DownloadInfo findEqualInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }

        for (DownloadInfo info : downloadList) {
            if (info == null) {
                continue;
            }
            if (info.equals(downloadInfo)) {
                return info;
            }
        }

        return null;
    }

    private void addToCache(List<DownloadInfo> infos) {
        if (infos != null && infos.size() != 0) {
            for (DownloadInfo downloadInfo : infos) {
                // contains relies on DownloadInfo.equals, so an entry equal to a cached one is
                // skipped and the earlier instance stays.
                if (downloadInfo != null && !downloadList.contains(downloadInfo)) {
                    downloadList.add(downloadInfo);
                }
            }
        }
    }

    private void removeFromCache(List<DownloadInfo> infos) {
        if (infos != null && infos.size() != 0) {
            for (DownloadInfo downloadInfo : infos) {
                if (downloadInfo != null && downloadList.contains(downloadInfo)) {
                    downloadList.remove(downloadInfo);
                }
            }
        }
    }

    /**
     * Copies each matching input into the cached instance with copyFrom, so object identity is
     * kept. Example: cache [A], input [A2, B], where A2.equals(A) and B is unknown: A takes A2's
     * fields, B is ignored, and the result is [A]. Null or empty input returns null.
     */
    private List<DownloadInfo> updateCache(List<DownloadInfo> infos) {
        if (infos != null && infos.size() != 0) {
            List<DownloadInfo> list = new ArrayList<>();
            for (DownloadInfo info : infos) {
                if (info != null && downloadList.contains(info)) {
                    DownloadInfo equalInfo = this.findEqualInfo(info);
                    if (equalInfo != null) {
                        equalInfo.copyFrom(info);
                        list.add(equalInfo);
                    }
                }
            }
            return list;
        }
        return null;
    }

    private List<DownloadInfo> getCache() {
        return downloadList;
    }

    public interface ResultCallback {
        void onResult(List<DownloadInfo> result, boolean success);
    }

    private static class Holder {
        private static final DownloadCache INSTANCE = new DownloadCache();
    }

}
