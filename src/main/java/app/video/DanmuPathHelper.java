/*
 * Resolves where danmu files live: a download/danmu folder under the SD card path, with one file
 * per video id. The folder is created on demand, and either method returns null when no storage
 * path exists or the folder cannot be made.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.StorageUtil;

import java.io.File;

public class DanmuPathHelper {
    private final static String TAG = "DanmuPath";
    public static File getDanmuFile(String videoId) {
        File file = null;
        // A null or empty id yields null, which avoids returning the directory itself as a file.
        if (!TextUtils.isEmpty(videoId)) {
            File dir = getDanmuDir();
            if (dir != null) {
                file = new File(dir, videoId);
            }
        }

        return file;
    }

    public static File getDanmuDir() {
        File dDanmuPath;
        String path = null;
        path = StorageUtil.getSdCardPath();

        if (!TextUtils.isEmpty(path)) {
            dDanmuPath = new File(path, "/download/danmu/");
            if (!dDanmuPath.exists()) {
                // If the folder is missing and mkdirs fails, null is returned, so callers never
                // receive a folder that does not exist.
                if (!dDanmuPath.mkdirs()) {
                    return null;
                }
            }
            LogUtils.debug(TAG,"dDanmuPath : " + dDanmuPath.getAbsolutePath());
            return dDanmuPath;
        }

        LogUtils.debug(TAG,"DanmuPath : ");
        return null;
    }
}
