/*
 * Storage contract for DanmuDownloadInfo records; each operation reports its result through a
 * DanmuInfoCallback instead of a return value.
 */
package app.video;

public interface DanmuInfoStore {
    void insert(DanmuDownloadInfo downloadInfo, DanmuInfoCallback callback);

    void delete(DanmuDownloadInfo downloadInfo, DanmuInfoCallback callback);

    void queryByVideoId(String videoId, DanmuInfoCallback callback);
}
