package app.video;

import android.text.TextUtils;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.ok.d.c_2;

import java.io.File;

public class DownloadTaskFactory {

    private static final String TAG = "OkDownloadManager";

    // create by downloadInfo
    public static com.ok.d.f createTask(DownloadInfo info, c_2 callback) {
        // A null info or empty path or URL yields null, so callers must check before starting.
        if (info == null) {
            return null;
        }
        return createTask(info.downloadSavePath, info.downloadUrl, callback);
    }

    // create by savePath and downloadUrl
    public static com.ok.d.f createTask(String savePath, String downloadUrl, c_2 callback) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        // savePath must contain '/': "/sdcard/v/a.mp4" gives directory "/sdcard/v" and file
        // "a.mp4". Without one, substring(0, -1) throws StringIndexOutOfBoundsException.
        int index = savePath.lastIndexOf("/");
        String downloadPath = savePath.substring(0, index);
        String fileName = savePath.substring(index + 1);
        File downloadDir = new File(downloadPath);
        LogUtils.debug(TAG, "parent:" + downloadPath+",fileName:"+fileName);
        com.ok.d.f task = new com.ok.d.f.a(downloadUrl, downloadDir)
                .a(fileName)
                .b(30)
                .c(false)
                .a(3)
                .a(false)
                .c(10)
                .a();

        // The callback is attached at creation; setListener attaches one the same way later.
        task.a(callback);

        return task;
    }

    public static void setListener(com.ok.d.f task, c_2 callback) {
        if (task != null) {
            task.a(callback);
        }
    }

    public static void start(com.ok.d.f task) {
        if (task != null) {
            task.B();
        }
    }

}
