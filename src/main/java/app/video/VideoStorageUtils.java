/*
 * Copies a local video into the device's DCIM folder and registers it so gallery apps can show it;
 * the class also has helpers that check the ROM and find external storage. saveVideoToGallery
 * picks the target directory with getCameraDirPath, copies the file and builds MediaStore values
 * with buildVideoValues. It then inserts those values and asks the media scanner to index the new
 * path. Any failure in these steps returns an empty string instead of throwing.
 */
package app.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.UrlUtil;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.lang.reflect.Method;

public class VideoStorageUtils {
    private static final String MP4_SUFFIX = ".mp4";
    private static final String MIME_TYPE = "video/mp4";

    /**
     * 将视频拷贝到相册目录，写入媒体库并通知图库更新
     *
     * @param videoPath video路径
     * @param size      视频大小
     * @return 目标路径，失败时返回空串
     */
    public static String saveVideoToGallery(Context context, String videoPath, long size) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return "";
        }

        // When the public DCIM directory is null, or storage is not mounted, dir is empty, so
        // targetPath becomes a bare file name.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) ==
                null ? "" : getCameraDirPath();

        // 将本地的视频路径，拷贝到相册中
        File file2 = null;
        String targetPath = "";
        try {
            String fileName = UrlUtil.toFileName(videoPath);
            // Example: if UrlUtil.toFileName maps videoPath to "abc", the target on a non-matching
            // ROM is <DCIM>/Camera/abc.mp4.
            targetPath = dir + fileName + MP4_SUFFIX;
            FileUtil2.copyFile(videoPath, targetPath);
            file2 = new File(targetPath);
            // size is the caller's value, not measured from the copy, and every date column gets
            // the same moment.
            ContentValues values = buildVideoValues(file2, System.currentTimeMillis(), size);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // 通过MediaStoreHelper写入媒体库
            MediaStoreHelper.insert(RePlugin.getPluginContext(), uri, values);

            // 通知图库更新
            String[] paths = new String[]{targetPath};
            // Scanning the copied path lets gallery apps pick it up; the callback is null, so
            // completion is not observed.
            MediaScannerConnection.scanFile(AppContext.getContext(), paths, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return targetPath;
    }

    /**
     * A null file yields empty values. Some keys use MediaStore.Images.Media constants, which name
     * the same shared media columns, such as mime_type and _data, that video rows use.
     */
    private static ContentValues buildVideoValues(File destVideoFile, long currentTime, long size) {
        ContentValues v = new ContentValues();
        if (null == destVideoFile) {
            return v;
        }
        String fileName = destVideoFile.getName();
        v.put(MediaStore.Video.Media.TITLE, fileName);
        v.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        v.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE);
        v.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime);
        v.put(MediaStore.Images.Media.DATE_ADDED, currentTime);
        v.put(MediaStore.Images.Media.DATA, destVideoFile.getAbsolutePath());
        v.put(MediaStore.Images.Media.SIZE, size);
        return v;
    }

    /**
     * 返回相册中存放视频的目录，外部存储不可用时返回空串
     */
    private static String getCameraDirPath() {
        // Stays empty unless the external storage state is MEDIA_MOUNTED.
        String dir = "";
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Flyme 系统存放到 DCIM/Video，其余存放到 DCIM/Camera
            if(VideoStorageUtils.isFlymeOs()) {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);// 获取DCIM目录
                if (null != file) {
                    dir = file.getAbsolutePath() + "/Video" + "/";
                }
            } else {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);// 获取DCIM目录
                if (null != file) {
                    dir = file.getAbsolutePath() + "/Camera" + "/";
                }
            }
        }

        return dir;
    }

    /**
     * Reads a system property through the hidden Build.getString method by reflection; a failure,
     * or a null, empty or "unknown" value, gives false.
     */
    public static boolean isVivoOs() {

        Object obj = null;
        try {
            Method m = Build.class.getDeclaredMethod("getString", String.class);
            m.setAccessible(true);//调用private方法
            obj = m.invoke(null, "ro.vivo.os.version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (obj != null && obj instanceof String && !TextUtils.isEmpty((String) obj) && !"unknown".equals(obj)) {
            return true;
        }
        return false;
    }

    /**
     * 根据 Build.USER 或 Build.DISPLAY 判断是否为 Flyme 系统
     */
    public static boolean isFlymeOs() {
        // Case-insensitive: Build.USER must equal the literal, while Build.DISPLAY only needs to
        // contain it.
        return "flyme".equalsIgnoreCase(Build.USER) || (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    /**
     * Falls back to the fixed /sdcard/ path when the platform returns null or throws, so it never
     * returns null.
     */
    public static File getSdcardDir() {
        File dir = null;
        try {
            dir = Environment.getExternalStorageDirectory();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (dir == null) {
            dir = new File("/sdcard/");
        }
        return dir;
    }
}
