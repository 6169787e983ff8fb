/*
 * Works out where a download task's file is stored on disk, under the storage download directory.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.utils.StorageUtil;
import com.dalvavex.utils.UrlUtil;

import java.io.File;

/**
 * 文件下载地址管理
 */
public class DownloadPaths {

    /**
     * 任务保存的路径
     */
    public static String getFilePath(ResponseData data) {
        if (data == null) {
            return "";
        }
        // An explicit save path (carried in subtitle) always takes priority over the generated name.
        if (!TextUtils.isEmpty(data.subtitle)) {
            return data.subtitle;
        }

        if (TextUtils.isEmpty(data.title)) {
            return "";
        }

        // The name comes from the title via UrlUtil.toFileName, with ".apk" appended when fileType
        // is 1, and is placed in the download directory.
        String extension = UrlUtil.toFileName(data.title);
        String fileName = data.fileType == 1 ? (extension + ".apk") : extension;
        return new File(StorageUtil.getDownloadPath(), fileName).getAbsolutePath();
    }

    /**
     * 获取下载的文件的目录路径
     */
    public static String getDownloadDir() {
        return StorageUtil.getDownloadPath();
    }
}
