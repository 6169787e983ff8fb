/*
 * Callback through which DanmuInfoStore operations and DanmuHelper.queryDanmu deliver a
 * DanmuDownloadInfo result.
 */
package app.video;

public interface DanmuInfoCallback {
    void onInfoResult(DanmuDownloadInfo info);
}
