/*
 * Answers storage questions: where the app folder lives, how much space is free, whether external
 * storage is mounted and whether write permission is held. Both the root choice and the free-space
 * choice go through isExternalMounted, whose answer is computed once and cached for the process,
 * so a later mount or unmount is not seen. Byte counts from StatFs are wrapped in StorageSize,
 * which converts them with the binary units below.
 */
package com.common.unit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class StorageUtils {

    public static final long ONE_BYTE = 1;
    /**
     * Binary multiples: ONE_MB is 1048576 bytes and ONE_GB is 1073741824 bytes.
     */
    public static final long ONE_KB = ONE_BYTE * 1024;
    public static final long ONE_MB = ONE_KB * 1024;
    public static final long ONE_GB = ONE_MB * 1024;
    public static final long ONE_TB = ONE_GB * 1024;
    public static final long ONE_PB = ONE_TB * 1024;

    static final String FOLDER_NAME = "V2Mate";
    /**
     * Set on the first getExternalStats call made while storage is mounted, then reused.
     */
    static File cachedExternalDir;
    static volatile int mountState = MountState.UNKNOWN;

    public static String getStorageRoot(Context ct) {
        if (isExternalMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return Environment.getDataDirectory().getAbsolutePath();
        }
    }

    /**
     * Whole megabytes, truncated: 5000000 free bytes reports 4.
     */
    public static long getAvailableSpace() {
        if (isExternalMounted()) {
            return getExternalStats().getMegabytes();
        } else {
            return getInternalStats().getMegabytes();
        }
    }

    /**
     * The folder is created under the root when absent, and the path is returned whatever mkdirs
     * reports.
     */
    public static String getAppStorageDir(Context ctx) {
        StringBuffer sb = new StringBuffer(getStorageRoot(ctx));
        sb.append(File.separator).append(FOLDER_NAME);
        File f = new File(sb.toString());
        if (!f.exists()) {
            f.mkdirs();
        }
        return sb.toString();
    }

    public static boolean isExternalMounted() {
        // Only the first call queries Environment; every later call returns the cached state.
        if (mountState == MountState.UNKNOWN) {
            mountState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    ? MountState.MOUNTED
                    : MountState.UNMOUNTED;
        }
        return MountState.isMounted(mountState);
    }

    /**
     * Gets stats for internal memory
     */
    public static StorageSize getInternalStats() {
        File dir = Environment.getDataDirectory();

        // An empty path or a missing directory reports zero bytes without building a StatFs on it.
        if (TextUtils.isEmpty(dir.getAbsolutePath()) || !dir.exists()) {
            return new StorageSize(0);
        }

        StatFs stat = new StatFs(dir.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        // The product is computed as a long: 1000000 available blocks of 4096 bytes gives
        // 4096000000 bytes, well past int range.
        return new StorageSize((availableBlocks * blockSize));
    }

    public static StorageSize getInternalTotalSpace() {
        File dir = Environment.getDataDirectory();

        if (TextUtils.isEmpty(dir.getAbsolutePath()) || !dir.exists()) {
            return new StorageSize(0);
        }

        StatFs stat = new StatFs(dir.getPath());
        long blockSize = stat.getBlockSizeLong();
        // Counts all blocks of the data partition, not only those available to apps, so this is
        // total capacity.
        long totalBlocks = stat.getBlockCountLong();

        return new StorageSize((totalBlocks * blockSize));
    }

    public static StorageSize getExternalStats() {
        // When external storage is unmounted, the result is zero and the directory is never
        // touched.
        if (isExternalMounted()) {
            if (cachedExternalDir == null) {
                cachedExternalDir = Environment.getExternalStorageDirectory();
            }
            if (TextUtils.isEmpty(cachedExternalDir.getAbsolutePath()) || !cachedExternalDir.exists()) {
                return new StorageSize(0);
            }
            StatFs stat = new StatFs(cachedExternalDir.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return new StorageSize((availableBlocks * blockSize));
        } else {
            return new StorageSize(0);
        }
    }

    public static boolean hasStoragePermission(Context context) {
        int result =
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Three-state cache value: UNKNOWN until the first check, then MOUNTED or UNMOUNTED for the
     * rest of the process.
     */
    interface MountState {
        int UNKNOWN = -1;
        int UNMOUNTED = 0;
        int MOUNTED = 1;

        static boolean isMounted(int state) {
            return state == MOUNTED;
        }
    }

    public static void scanMediaFile(Context context, String path) {
        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The broadcast asks the system media scanner to pick up the file at this path.
        scanner.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanner);
        Log.d("", "scanFile: " + path);
    }

    /**
     * Immutable wrapper over a byte count. Its constructor is private, so only StorageUtils
     * creates instances.
     */
    public static class StorageSize {
        private final long bytes;

        private StorageSize(long bytes) {
            this.bytes = bytes;
        }

        public long getMegabytes() {
            // Integer division truncates: 1572864 bytes, which is 1.5 MB, gives 1.
            return bytes / ONE_MB;
        }

        public long getGigabytes() {
            return bytes / ONE_GB;
        }

        /**
         * Dividing as a double keeps the fraction, so 1610612736 bytes gives 1.5.
         */
        public float getGigabytesFloat() {
            return (float) (bytes / (double) ONE_GB);
        }
    }

}
