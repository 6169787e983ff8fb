/*
 * Downloads a video's danmu JSON, writes it to a file and records the file path in the danmu table
 * through the shared DAO. It also deletes and queries those records. Every database call goes
 * through DanmuDaoFactory with the DanmuDbHelper singleton, so all of them share one DanmuDao.
 */
package app.video;

import android.text.TextUtils;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetService;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DanmuHelper {
    private static final String TAG = "DanmuHelper";

    /**
     * 下载字幕文件
     *
     * @param videoId 视频id
     */
    public static void downloadDanmu(final String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        String saveUrl = ApiUrls.getCaptionsDownUrl(videoId);
        LogUtils.debug(TAG, "url:" + saveUrl);
        // The URL's hashCode is passed along with the URL when the request is built.
        JsonObjectRequest request = new JsonObjectRequest(saveUrl, saveUrl.hashCode(), new ResponseCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null body, a null target file or an HTTP error all end the download silently,
                // with no callback and no stored record.
                if (null == jsonObject) {
                    return;
                }

                File saveFile = DanmuPathHelper.getDanmuFile(videoId);
                if (null == saveFile) {
                    return;
                }
                // Any earlier file for this video is deleted before the new JSON text is written
                // to it.
                FileUtil2.deleteFile(saveFile.getAbsolutePath());
                FileUtil2.writeString(saveFile, jsonObject.toString());

                DanmuDownloadInfo danmuDownloadInfo = new DanmuDownloadInfo(videoId, saveFile.getAbsolutePath());
                // The record is inserted with a null callback, so the caller is not told whether
                // the insert succeeded.
                DanmuDaoFactory.getInstance().getDao(DanmuDbHelper.getInstance()).insert(danmuDownloadInfo, null);
            }

            @Override
            public void onError(HttpError error) {

            }

        });
        NetService.enqueue(request);
    }

    /**
     * 描述：删除字幕
     *
     * @param videoId 视频id
     */
    public static void deleteDanmu(String videoId) {
        // The delete helpers remove only the database row keyed by video id; the danmu file on
        // disk is not touched here.
        DanmuDownloadInfo danmuDownloadInfo = new DanmuDownloadInfo(videoId, "");
        DanmuDaoFactory.getInstance().getDao(DanmuDbHelper.getInstance()).delete(danmuDownloadInfo, null);
    }

    /**
     * 描述：批量删除字幕
     *
     * @param infos 列表
     */
    public static void deleteDanmuList(List<DownloadInfo> infos) {
        if (null == infos) {
            return;
        }
        // Null entries are skipped. Each item starts its own asynchronous delete, so there is no
        // single transaction for the whole list.
        for (DownloadInfo info : infos) {
            if (null == info) {
                continue;
            }
            DanmuDownloadInfo danmuDownloadInfo = new DanmuDownloadInfo(info.videoId, "");
            DanmuDaoFactory.getInstance().getDao(DanmuDbHelper.getInstance()).delete(danmuDownloadInfo, null);
        }
    }


    /**
     * 描述：删除下载项对应的字幕
     *
     * @param info 下载信息
     */
    public static void deleteDanmuForDownload(DownloadInfo info) {
        if (null == info) {
            return;
        }
        DanmuDownloadInfo danmuDownloadInfo = new DanmuDownloadInfo(info.videoId, "");
        DanmuDaoFactory.getInstance().getDao(DanmuDbHelper.getInstance()).delete(danmuDownloadInfo, null);
    }

    public static void queryDanmu(String videoId, DanmuInfoCallback danmuInfoCallback) {
        // An empty videoId makes the DAO return without calling danmuInfoCallback.
        DanmuDaoFactory.getInstance().getDao(DanmuDbHelper.getInstance()).queryByVideoId(videoId, danmuInfoCallback);
    }
}
