/*
 * Declares the asynchronous contract for querying, inserting, updating and deleting download
 * records. Each call reports back through a ResultCallback that carries a success flag and a list.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;

import java.util.List;

public interface DownloadApi {

    /**
     * Receives the outcome of one operation. The list may be null.
     */
    interface ResultCallback<E> {
        void onResult(boolean success, List<E> list);
    }

    // ------ query ------

    void query(DownloadInfo info, ResultCallback callback);

    /**
     * Takes a raw selection string instead of a record.
     */
    void queryWhere(String where, ResultCallback callback);

    // ------ insert ------

    void insert(List<DownloadInfo> list, ResultCallback callback);

    void insert(DownloadInfo info, ResultCallback callback);

    // ------ update -------

    void update(List<DownloadInfo> list, ResultCallback callback);

    void update(DownloadInfo info, ResultCallback callback);

    // ------ delete ------

    void delete(List<DownloadInfo> list, ResultCallback callback);

    void delete(DownloadInfo info, ResultCallback callback);
}
