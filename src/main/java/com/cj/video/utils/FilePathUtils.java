/*
 * Rewrites an existing file's path so that only its name goes through UrlConfig.encodeParam while
 * the parent directory is kept. A missing file or any exception, such as a bare name with no
 * parent, returns the input unchanged, and null returns null.
 */
package com.cj.video.utils;

import java.io.File;

import app.video.UrlConfig;

public class FilePathUtils {
    public static String resolveFilePath(String filePath) {
        if (filePath == null) return null;
        String result = filePath;
        File f = new File(filePath);
        if (f.exists()) {
            try {
                String ff = f.getParentFile().getAbsolutePath() +
                        File.separator +
                        UrlConfig.encodeParam(f.getName());
                result = ff;
            } catch (Exception e) {

            }
        }

        return result;

    }
}
