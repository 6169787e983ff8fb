package com.dalvavex.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers by path. Text is read and written as UTF-8.
 */
public class FileUtil2 {
    private static final String TAG = "FileUtil2";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Size in bytes, 0 for a missing file. */
    public static long getSize(String path) {
        return exists(path) ? new File(path).length() : 0;
    }

    /** Creates the directory and any missing parents; true if it exists afterwards. */
    public static boolean makeDirs(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a single file; false when nothing was deleted. */
    public static boolean deleteFile(String path) {
        if (!exists(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deletePath(String path) {
        return exists(path) && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Copies src to dest, creating dest's directory; an existing dest is overwritten. */
    public static boolean copyFile(String src, String dest) {
        if (!exists(src) || dest == null) {
            return false;
        }
        File parent = new File(dest).getParentFile();
        if (parent != null) {
            makeDirs(parent.getPath());
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "copyFile " + src + " -> " + dest, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The whole file as text, or null when it cannot be read. */
    public static String readFileToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "readFileToString " + file, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Replaces the file's content with text, creating its directory if needed. */
    public static boolean writeString(File file, String text) {
        if (file == null || text == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            makeDirs(parent.getPath());
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "writeString " + file, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
