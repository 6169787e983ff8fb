/*
 * Copies and reads bundled Android assets, raw resources and string resources, returning null,
 * false or an empty string instead of throwing when something fails. Public methods open an
 * InputStream from the AssetManager or Resources and pass it to one of three private helpers:
 * writeStreamToFile copies it to disk, readStreamBytes collects it into a byte array, and
 * readStreamLines splits it into lines. The helpers close the stream once done, so callers give up
 * ownership of it. A null or blank charset means the platform default encoding. Destination files
 * are created, with any missing parent directories, before bytes are written.
 */
package app.video;

import android.content.Context;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写辅助类
 */
public class IoUtils2 {

    /**
     * Chunk size in bytes shared by the copy loop and the byte-array read loop; each read asks for
     * at most this many bytes.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Throws so that no instance can be made even from inside the class; every member is static.
     */
    private IoUtils2() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 拷贝assets中文件到指定路径
     *
     * @param srcFilePath  源路径
     * @param destFilePath 目标路径 e.g. aaa/bbb/ccc.mp4
     * @return        是否拷贝成功
     */
    public static boolean copyAssets(Context context, String srcFilePath, String destFilePath) {
        if (context == null) {
            return false;
        }

        boolean shouldCopyFlag = false;
        try {
            // A non-empty listing means srcFilePath is an asset directory; an empty one is treated
            // as a single file to open.
            String[] assets = context.getAssets().list(srcFilePath);
            if (assets.length > 0) {
                // Results are AND-ed, so one failed child makes the whole copy report false while
                // the loop still tries every other child. For example, with children a.mp4 and
                // b.mp4, a failure on a.mp4 still copies b.mp4 to destFilePath/b.mp4 and returns
                // false.
                boolean allCopied = true;
                for (String asset : assets) {
                    allCopied &= copyAssets(context, srcFilePath + "/" + asset, destFilePath + "/" + asset);
                }
                shouldCopyFlag = allCopied;
            } else {
                // An existing destination is neither compared nor overwritten.
                if (new File(destFilePath).exists()) {    //已经存在的话假设拷贝成功了
                    shouldCopyFlag = true;
                    return true;
                }
                Log.d("mtest", "copyFileFromAssets writeFileFromIS destFilePath: " + destFilePath);
                // Truncates rather than appends; an IOException from list() or open() lands in the
                // catch below and leaves the flag false.
                shouldCopyFlag = writeStreamToPath(destFilePath, context.getAssets().open(srcFilePath), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shouldCopyFlag;
    }

    /**
     * 从res\asserts 中读出文件内容
     *
     * @param context activity context
     * @param path    file path - "yotux/abc.md"
     * @return        file content
     */
    public static String readAsset(Context context, String path) {
        return readAssetWithCharset(context, path, null);
    }

    /**
     * Null for a null context or when the asset can't be opened or read; an empty string when the
     * charset name is unsupported; otherwise the whole asset as one string.
     */
    public static String readAssetWithCharset(Context context, String path, String charset) {
        if (context == null) {
            return null;
        }

        byte[] data;
        try {
            InputStream is = context.getAssets().open(path);
            data = readStreamBytes(is);
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }

        if (data == null) {
            return null;
        }
        // Null, empty or whitespace-only charsets all select the platform default encoding.
        if (isBlank(charset)) {
            return new String(data);
        } else {
            try {
                return new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 从assets中读出文件内容, 默认使用utf-8编码
     *
     * @param context activity context
     * @param path    file path
     * @return        file lines
     */
    public static List<String> readAssetLines(Context context, String path) {
        return readAssetLinesWithCharset(context, path, null);
    }

    /**
     * 从assets中读出文件内容
     *
     * @param context activity context
     * @param path    file path
     * @return        file lines
     */
    public static List<String> readAssetLinesWithCharset(Context context, String path, String charset) {
        if (context == null) {
            return null;
        }

        List<String> lines;
        try {
            // Any read or reader setup failure gives null, not a partial list.
            InputStream is = context.getResources().getAssets().open(path);
            lines = readStreamLines(is, charset);
        } catch (IOException e) {
            e.printStackTrace();
            lines = null;
        }

        return lines;
    }

    /**
     * 从 res\raw 复制资源文件到指定路径
     *
     * @param context      activity context
     * @param resId        id of the raw res
     * @param destFilePath 目标路径 e.g. aaa/bbb/ccc.mp4
     * @return        是否拷贝成功
     */
    public static boolean copyRawResource(Context context, @RawRes int resId, String destFilePath) {
        if (context == null) {
            return false;
        }

        boolean shouldCopyFlag = false;
        InputStream inputStream = context.getResources().openRawResource(resId);
        if (inputStream != null) {
            shouldCopyFlag = writeStreamToPath(destFilePath, inputStream, false);
        }
        return shouldCopyFlag;
    }

    /**
     * 从 res\raw 中读文件, 默认使用utf-8编码
     *
     * @param context activity context
     * @param resId   id of the raw res
     * @return        file content
     */
    public static String readRawText(Context context, @RawRes int resId) {
        return readRawTextWithCharset(context, resId, null);
    }

    /**
     * 从 res\raw 中读文件
     *
     * @param context activity context
     * @param resId   id of the raw res
     * @param charset character set encoding
     * @return        file content
     */
    public static String readRawTextWithCharset(Context context, @RawRes int resId, String charset) {
        if (context == null) {
            return null;
        }

        // Same decoding rules as readAssetWithCharset: null when reading fails, "" for an
        // unsupported charset.
        InputStream is = context.getResources().openRawResource(resId);
        byte[] data = readStreamBytes(is);
        if (data == null) {
            return null;
        }
        if (isBlank(charset)) {
            return new String(data);
        } else {
            try {
                return new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Null for a null context and an empty string when the lookup throws, for example for an
     * unknown id.
     */
    public static String getStringResource(Context context, @StringRes int resId) {
        if (context == null) {
            return null;
        }
        String res = "";
        try {
            res = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 从 res\raw 中读文件, 默认使用utf-8编码
     *
     * @param context activity context
     * @param resId   id of the raw res
     * @return        file content
     */
    public static List<String> readRawLines(Context context, @RawRes int resId) {
        if (context == null) {
            return null;
        }

        // The null-context check sits here because readRawLinesWithCharset has none of its own.
        return readRawLinesWithCharset(context, resId, null);
    }

    public static List<String> readRawLinesWithCharset(Context context, @RawRes int resId, String charset) {
        InputStream is = context.getResources().openRawResource(resId);
        return readStreamLines(is, charset);
    }

    /**
     * A null or blank path becomes a null File, which writeStreamToFile rejects with false.
     */
    private static boolean writeStreamToPath(String path, InputStream is, boolean append) {
        return writeStreamToFile(pathToFile(path), is, append);
    }

    /**
     * Returns true only after the whole stream has been written; an existing directory at the
     * target path gives false.
     */
    private static boolean writeStreamToFile(File file, final InputStream is, final boolean append) {
        if (!ensureFileExists(file) || is == null) {
            Utils.closeQuietly(is);
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(data, 0, BUFFER_SIZE)) != -1) {
                os.write(data, 0, len);
            }
            // The finally block runs before this value is returned, closing the input and the
            // buffered output.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static File pathToFile(String path) {
        return isBlank(path) ? null : new File(path);
    }

    /**
     * 保证文件存在，不存在则在创建目录与文件
     *
     * @param file 文件
     * @return 是否成功
     */
    private static boolean ensureFileExists(File file) {
        // True only if file ends up as a regular file; a missing one is created after its parent
        // directories.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!ensureDirExists(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean ensureDirExists(File dir) {
        // A null parent, as for a bare name like "a.mp4", gives false, so such a file is written
        // only if it already exists.
        return dir != null && ((dir.exists()) ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * True for null, "" and whitespace-only text: " \t" is blank, " a " is not.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null if is is null or a read fails; a non-null stream is closed on every path.
     */
    private static byte[] readStreamBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte buf[] = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buf, 0, BUFFER_SIZE)) != -1) {
                os.write(buf, 0, len);
            }
            data = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * readLine strips terminators, so "a\nb\n" yields ["a", "b"]; an unsupported charset throws
     * from the InputStreamReader constructor into the catch and yields null.
     */
    private static List<String> readStreamLines(InputStream is, String charset) {
        List<String> lines = null;
        BufferedReader reader = null;
        try {
            lines = new ArrayList<>();
            if (isBlank(charset)) {
                reader = new BufferedReader(new InputStreamReader(is));
            } else {
                reader = new BufferedReader(new InputStreamReader(is, charset));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            lines = null;
        } finally {
            try {
                // Closing the reader closes is too; is is closed directly only when the reader was
                // never built.
                if (reader != null) {
                    reader.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }
}
