/*
 * Looks up a URL's file in the Fresco image cache through resolveCacheFile. It hands the file back
 * either to a FileCallback or as an absolute path, in both cases only when it exists and is a
 * regular file.
 */
package com.cj.video.utils;

import android.text.TextUtils;

import com.dalvavex.video.fresco.FrescoImageLoader;

import java.io.File;

/**
 * 缓存文件工具类
 */
public class CacheFileUtils {

    /**
     * 获取缓存文件，存在时通过回调返回
     * @param url 缓存文件url
     * @param fileCallback 缓存文件结果回调
     */
    public static void getCachedFileAsync(String url, FileCallback fileCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        File cacheFile = resolveCacheFile(url);
        // Despite the method name, onLoaded runs on the calling thread before this returns; when
        // the file is missing, no callback method is called.
        if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()
                && fileCallback != null) {
            fileCallback.onLoaded(cacheFile);
        }
    }

    /**
     * 根据url解析缓存文件
     * @param url 缓存文件url
     * @return 缓存文件
     */
    private static File resolveCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Callers recheck exists and isFile on the result, so this step only maps the URL to a
        // File.
        return FrescoImageLoader.getCachedFile(url);
    }

    /**
     * 同步获取缓存文件路径
     * @param url 缓存文件url
     * @return 缓存文件路径
     */
    public static String getCachedFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File cacheFile = resolveCacheFile(url);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()) {
            return cacheFile.getAbsolutePath();
        }

        return null;
    }
}
