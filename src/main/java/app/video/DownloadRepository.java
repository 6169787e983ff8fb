/*
 * Implements DownloadApi as a singleton facade over DownloadCache. Single-record calls are wrapped
 * into one-element lists. Null or empty input returns without calling the callback. Each list
 * operation goes to the cache with an adapter callback. When the cache answers, inserts and
 * deletes are first broadcast through DownloadListenerHub with the caller's original list. After
 * that, the cache's result list is posted to the caller on the main thread with success always
 * true. Point queries bypass that path and read the cached record directly on the main thread.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadRepository implements DownloadApi {
    private static final String TAG = "in";

    // 单例
    public static DownloadRepository getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Re-runs DownloadCache initialization; what this resets is decided by the cache.
     */
    public void clear() {
        DownloadCache.getInstance().initialize();
    }

    // ------- 增删改查实现 ----------

    @Override
    public void query(final DownloadInfo info, final ResultCallback callback) {
        // The lookup runs inside the posted runnable, so the cache is read on the main thread, not
        // on the caller's thread.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DownloadInfo cacheInfo = DownloadCache.getInstance().getCachedInfo(info);
                // A cache miss still reports success, with a null list rather than an empty one.
                if (cacheInfo == null) {
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                } else {
                    List<DownloadInfo> list = new ArrayList<>();
                    list.add(cacheInfo);
                    if (callback != null) {
                        callback.onResult(true, list);
                    }
                }
            }
        });
    }


    @Override
    public void insert(DownloadInfo info, ResultCallback callback) {
        // Null input returns before any work, so the callback is never called. The other overloads
        // behave the same way for null or empty lists.
        if (info == null) {
            return;
        }
        List<DownloadInfo> list = new ArrayList<>(1);
        list.add(info);
        insert(list, callback);
    }

    @Override
    public void insert(List<DownloadInfo> list, ResultCallback callback) {
        if (list == null || list.size() == 0) {
            return;
        }
        insertDb(list, callback);
    }

    @Override
    public void update(DownloadInfo info, ResultCallback callback) {
        if (info == null) {
            return;
        }
        List<DownloadInfo> list = new ArrayList<>(1);
        list.add(info);
        update(list, callback);
    }

    @Override
    public void update(List<DownloadInfo> list, ResultCallback callback) {
        if (list == null || list.size() == 0) {
            return;
        }
        updateDb(list, callback);
    }

    @Override
    public void delete(DownloadInfo info, ResultCallback callback) {
        if (info == null) {
            return;
        }
        List<DownloadInfo> list = new ArrayList<>(1);
        list.add(info);
        delete(list, callback);
    }

    @Override
    public void delete(List<DownloadInfo> list, ResultCallback callback) {
        if (list == null || list.size() == 0) {
            return;
        }
        deleteDb(list, callback);
    }

    @Override
    public void queryWhere(String where, ResultCallback callback) {
        // Unlike the other list methods, a null or empty where string is not filtered here and
        // goes straight to the cache.
        queryWhereDb(where, callback);
    }


    // --------- 数据库操作和缓存操作 ------------

    private void insertDb(final List<DownloadInfo> list, final ResultCallback callback) {
        DownloadCache.getInstance().insert(list, new DownloadCache.ResultCallback() {
            @Override
            public void onResult(List<DownloadInfo> results, boolean isMemory) {
                LogUtils.debug(TAG, "onOperateDbFinish，size:" + (results != null ? results.size() : null) + " ,end:" + isMemory);
                // Listeners receive the list the caller passed in, not the cache's results. They
                // run on whichever thread the cache invokes this callback from.
                DownloadListenerHub.getInstance().notifyInserted(list);
                postResult(results, callback);
            }
        });
    }

    /**
     * An update sends no DownloadListenerHub event; only the caller's callback is informed.
     */
    private void updateDb(List<DownloadInfo> list, ResultCallback callback) {
        DownloadCache.getInstance().update(list, new DownloadCache.ResultCallback() {
            @Override
            public void onResult(List<DownloadInfo> results, boolean isMemory) {
                LogUtils.debug(TAG, "onOperateDbFinish，size:" + (results != null ? results.size() : null) + " ,end:" + isMemory);
                postResult(results, callback);
            }
        });
    }

    private void deleteDb(final List<DownloadInfo> list, final ResultCallback callback) {
        DownloadCache.getInstance().delete(list, new DownloadCache.ResultCallback() {
            @Override
            public void onResult(List<DownloadInfo> results, boolean isMemory) {
                LogUtils.debug(TAG, "onOperateDbFinish，size:" + (results != null ? results.size() : null) + " ,end:" + isMemory);
                DownloadListenerHub.getInstance().notifyRemoved(list);
                postResult(results, callback);
            }
        });
    }

    private void queryWhereDb(String where, ResultCallback callback) {
        DownloadCache.getInstance().query(where, new DownloadCache.ResultCallback() {
            @Override
            public void onResult(List<DownloadInfo> results, boolean isMemory) {
                LogUtils.debug(TAG, "onOperateDbFinish，size:" + (results != null ? results.size() : null) + " ,end:" + isMemory);
                postResult(results, callback);
            }
        });
    }


    /**
     * success is always true here, so the only outcome a caller sees is whatever list the cache
     * returned. The raw ResultCallback from the public methods is accepted here unchecked.
     */
    private void postResult(final List<DownloadInfo> list, final ResultCallback<DownloadInfo> callback) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(true, list);
                }
            }
        });
    }

    private static class Holder {
        private static final DownloadRepository INSTANCE = new DownloadRepository();
    }
}
