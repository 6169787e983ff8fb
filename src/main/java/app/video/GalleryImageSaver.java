/*
 * Writes a Bitmap either to an explicit file path as PNG or into the shared Pictures collection,
 * and checks whether a content URI can be opened for reading. saveBitmapToGallery picks the route
 * by SDK level: Android Q and above go through MediaStore.Images.Media.insertImage, while lower
 * levels insert a row and stream JPEG data through MediaStoreHelper. Both gallery routes name the
 * file from the current millisecond clock plus "v.jpg", broadcast a media scan for that path, and
 * return its absolute path or null. Failures are printed, never thrown.
 */
package app.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片至图库的工具类。
 * <br> saveBitmapToFile</br> 直接保存bitmap对象生成图片文件，
 * <br> saveBitmapToGallery</br> 插入mediaStore，并广播通知媒体库更新
 */
public class GalleryImageSaver {

    /**
     * A null bitmap returns without touching the disk. Any existing file at path is deleted first
     * and missing parent directories are created, then the image is written as PNG at quality 100.
     * I/O errors are only printed, so the caller gets no signal of failure.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }

        File imgFile = new File(path);
        if (imgFile.exists()) {
            imgFile.delete();
        }

        try {
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }

            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 以PNG格式、质量100压缩输出
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将一张图片保存到图库，按系统版本选择保存方式
     *
     * @param bitmap 要保存的图片
     * @return 保存后的文件路径，失败返回null
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return insertBitmapViaMediaStore(context, bitmap);
        }
        return saveBitmapViaContentResolver(context, bitmap);
    }

    public static String insertBitmapViaMediaStore(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // The returned path is built from this directory and the generated name; insertImage
        // stores the image with that name as its title.
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (fileDir == null) {
            return null;
        }

        final String fileName = System.currentTimeMillis() + "v.jpg";

        File file = new File(fileDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));

        return file.getAbsolutePath();
    }

    public static String saveBitmapViaContentResolver(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return null;
        }

        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (fileDir == null) {
            return null;
        }

        final String fileName = System.currentTimeMillis() + "v.jpg";

        File file = new File(fileDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

            // When this method is called directly on Q or later, the row is marked pending so
            // other apps do not see it until the data is written. Calls that come through
            // saveBitmapToGallery never reach this branch, because those levels take the
            // insertImage route.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, fileDir.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, true);
            }

            context.getContentResolver();
            // Inserting the row, opening the stream and the later update use the plugin context
            // from RePlugin, while the scan broadcast below uses the passed context. A null URI
            // means the insert failed, and the method returns null.
            Uri uri = MediaStoreHelper.insert(RePlugin.getPluginContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }

            OutputStream outputStream = MediaStoreHelper.openOutputStream(RePlugin.getPluginContext(), uri);
            // The finally block closes the stream even when compress throws; the exception then
            // reaches the outer catch and the method returns null.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            // Clearing IS_PENDING publishes the finished image. It reuses the same ContentValues,
            // so the other columns are written again along with it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, false);
                MediaStoreHelper.update(RePlugin.getPluginContext(), uri, values, null, null);
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file.getPath()))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns true only when a read-mode descriptor opens and is non-null. Any exception yields
     * false, and a descriptor that was opened is closed in every case.
     */
    public static boolean isUriReadable(Context context, String uriString) {
        ContentResolver contentResolver = context.getContentResolver();
        AssetFileDescriptor file = null;
        try {
            file = contentResolver.openAssetFileDescriptor(Uri.parse(uriString), "r");
            if (file != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
