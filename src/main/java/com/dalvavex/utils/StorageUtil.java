package com.dalvavex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps files: the shared storage (sd card), its download folder and the cache.
 */
public class StorageUtil {

    /** The shared storage root, or "" when it is not mounted. */
    public static String getSdCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** The public Download folder, created if missing. */
    public static String getDownloadPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The external cache when storage is mounted, otherwise the internal one. */
    public static File getCacheRoot(Context context) {
        File dir = null;
        if (getSdCardPath().length() > 0) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
