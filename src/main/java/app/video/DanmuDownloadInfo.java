/*
 * Plain record pairing a video id with the local path of its saved danmu data; DanmuInfoMapper
 * converts it to and from database rows.
 */
package app.video;

import android.support.annotation.NonNull;

public class DanmuDownloadInfo {
    public String videoId; // 视频id
    public String downloadPath; //数据保存路径

    public DanmuDownloadInfo() {

    }

    public DanmuDownloadInfo(String id, String savePath) {
        this.videoId = id;
        this.downloadPath = savePath;
    }

    @NonNull
    @Override
    public String toString() {
        return "videoId:" + videoId + ",path:" + downloadPath;
    }
}
