/*
 * Static helpers covering several jobs: deleting a directory tree, splitting and joining strings,
 * HTTP GET into a file or into memory, APK signature and file hash checks, and opening a named
 * preferences store. The network and hash helpers report failure as false, null or an empty
 * HttpResponse instead of throwing. verifyApk chains readApkSignature and hashFile, checking the
 * signature before the file hash.
 */
package app.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.dalvavex.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Utils {
  private Utils() {}

    private static final String TAG = "Utils";
    /**
     * Preferences store name used by getConfigPrefs.
     */
    private static final String CONFIG_PREFS_NAME = "critical_service_config";

    /**
     * 递归删除文件
     */
    public static boolean deleteFiles(File rootFile, FileFilter filter) {
        // Returns true when the root no longer exists afterwards. A missing root gives true, and a
        // plain file is left alone and gives false. Files kept out by the filter leave their
        // folders non-empty and undeletable, so the result is false.
        if (rootFile.exists() && rootFile.isDirectory()) {
            // An explicit stack replaces recursion so deep trees cannot overflow the call stack.
            LinkedList<File> foldersNeedDelete = new LinkedList<>();
            Set<File> listedFolders = new HashSet<>();
            foldersNeedDelete.addLast(rootFile);
            while (!foldersNeedDelete.isEmpty()) {
                File file = foldersNeedDelete.getLast();
                // A folder is listed only on its first visit, where its files are deleted and its
                // subfolders pushed. On the next visit, after its subfolders are gone, it is
                // deleted and popped. Example: a root holding file a and folder s with file b
                // deletes a, b, s, then root.
                File[] files = listedFolders.add(file) ? file.listFiles(filter) : null;
                if (files != null && files.length != 0) {
                    for (File file1 : files) {
                        if (file1.isDirectory()) {
                            foldersNeedDelete.addLast(file1);
                        } else {
                            // Failures are only logged; the final exists check decides the result.
                            boolean deleted = file1.delete();
                            LogUtils.debug(TAG, "deleted.succeed = " + deleted + ", file = " + file1.toString());
                        }
                    }
                } else {
                    boolean deleted = file.delete();
                    foldersNeedDelete.removeLast();
                    LogUtils.debug(TAG, "deleted.succeed = " + deleted + ", file = " + file.toString());
                }
            }
        }
        return !rootFile.exists();
    }

    /**
     * String split 后 转成list
     */
    public static List<String> splitToList(String src, String regex) {
        List<String> ret = new ArrayList<>();
        if (!TextUtils.isEmpty(src)) {
            // String.split drops trailing empty strings: "a,b,," with "," gives [a, b]; null or
            // empty input gives an empty list.
            Collections.addAll(ret, src.split(regex));
        }
        return ret;
    }

    /**
     * download 文件
     */
    public static boolean downloadFile(String url, int connectionTimeout, int readTimeout, File targetFile) {
        boolean downloadSucceed = false;
        // 构造URL
        URL realUrl = null;
        try {
            // A malformed url returns false before any connection is opened.
            realUrl = new URL(url);
        } catch (MalformedURLException e) {
            LogUtils.debug(TAG, "download", e);
        }
        if (realUrl == null) {
            return false;
        }
        // 打开连接
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) realUrl.openConnection();
            // 设置请求方式为"GET"
            con.setRequestMethod("GET");
            con.setConnectTimeout(connectionTimeout);
            con.setReadTimeout(readTimeout);
            int responseCode = con.getResponseCode();
            // 判断请求是否成功
            if (200 == responseCode) {
                BufferedInputStream inputStream = new BufferedInputStream(con.getInputStream());
                BufferedOutputStream bos = null;
                try {
                    File parentFile = targetFile.getParentFile();
                    // Missing parent folders are created first; if that fails, opening the
                    // FileOutputStream throws an IOException that is logged.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                    byte buffer[] = new byte[8192];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                    // A reported length must match the bytes on disk, so 1000 announced but 998
                    // written gives false. getContentLength returns -1 when the length is unknown,
                    // and then any length passes. A failed or short download leaves the partial
                    // file in place.
                    if (targetFile.exists() && (con.getContentLength() < 0 || targetFile.length() == con.getContentLength())) {
                        downloadSucceed = true;
                    }
                } catch (IOException e) {
                    LogUtils.error(TAG, "download", e);
                } finally {
                    // Streams close here and the connection disconnects in the outer finally,
                    // whether the copy succeeded or not.
                    closeQuietly(inputStream);
                    closeQuietly(bos);
                }
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "download", e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return downloadSucceed;
    }

    /**
     * 关闭IO
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is allowed and close failures are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 连接list
     */
    public static String join(List<String> ss, String split) {
        StringBuilder builder = new StringBuilder();
        if (ss != null && !ss.isEmpty()) {
            // Example: [a, b, c] with "," gives "a,b,c"; null or empty gives "".
            builder.append(ss.get(0));
            for (int i = 1; i < ss.size(); ++i) {
                builder.append(split);
                builder.append(ss.get(i));
            }
        }
        return builder.toString();
    }

    public static Pair<String, String> readApkSignature(Context context, File file) {
        // Returns a pair of the lowercase hex signature digest and the package name, or null when
        // the file is missing or the archive yields no signatures.
        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length > 0) {
                // The digest input is Arrays.toString of the first signature's bytes, text of the
                // form "[1, -2, 3]", so any value compared against it must be built the same way.
                String signature = hashString(Arrays.toString(info.signatures[0].toByteArray()));
                if (!TextUtils.isEmpty(signature)) {
                    signature = signature.toLowerCase();
                }
                return new Pair<>(signature, info.applicationInfo.packageName);
            }
        }
        return null;
    }

    public static boolean verifyApk(Context context, File file, String expectedHash, String signature) {
        // The signature is checked first, ignoring case; an empty expected signature, an
        // unreadable APK or a mismatch gives false without hashing the file. Only then is the file
        // hash compared to expectedHash, which must be non-null at that point.
        Pair<String, String> apkInfo = Utils.readApkSignature(context, file);
        boolean result = false;
        if (apkInfo != null) {
            String remoteSignature = apkInfo.first;
            if (!TextUtils.isEmpty(signature)) {
                result = signature.equalsIgnoreCase(remoteSignature);
            }
            if (result) {
                String fileHash = Utils.hashFile(file);
                result = expectedHash.equalsIgnoreCase(fileHash);
            }
        }
        return result;
    }

    public static String hashString(String str) {
        // Returns null when the digest algorithm is unavailable; the string is encoded with the
        // platform default charset.
        String result = null;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(str.getBytes());
            result = bytesToHex(messageDigest.digest());
        } catch (final NoSuchAlgorithmException ignored) {
        }
        return result;
    }

    public static String hashFile(File file) {
        FileInputStream fileInputStream = null;
        String result = null;
        try {
            // Reads the file in 8192-byte chunks so it is never held whole in memory; any
            // exception, including a missing file, yields null.
            fileInputStream = new FileInputStream(file);
            final MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            result = bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            Utils.closeQuietly(fileInputStream);
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            // Masking with 0xFF maps signed bytes to 0 to 255, and single hex digits get a leading
            // zero: -1 gives "ff", 10 gives "0a".
            final String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static HttpResponse httpGet(String url, int connectionTimeout,
                                       int readTimeout, Map<String, String> headers) {
        long begin = SystemClock.elapsedRealtime();
        // A fresh HttpResponse is the failure result; on a malformed url it is returned at once,
        // without costTime.
        HttpResponse httpResponse = new HttpResponse();
        // 构造URL
        URL realUrl = null;
        try {
            realUrl = new URL(url);
        } catch (MalformedURLException e) {
        }
        if (realUrl == null) {
            return httpResponse;
        }
        // 打开连接
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) realUrl.openConnection();
            // 设置请求方式为"GET"
            con.setRequestMethod("GET");
            if (null != headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    con.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            con.setConnectTimeout(connectionTimeout);
            con.setReadTimeout(readTimeout);
            httpResponse.code = con.getResponseCode();
            Map<String, String> headerDic = new HashMap<>();
            // Multi-valued headers are joined with ";", so [a, b] becomes "a;b"; HttpURLConnection
            // lists the status line under a null key, which HashMap accepts.
            for (Map.Entry<String, List<String>> entry : con.getHeaderFields().entrySet()) {
                List<String> valueStringList = entry.getValue();
                StringBuilder values = new StringBuilder();
                values.append(valueStringList.get(0));
                for (int i = 1; i < valueStringList.size(); ++i) {
                    values.append(";");
                    values.append(valueStringList.get(i));
                }
                headerDic.put(entry.getKey(), values.toString());
            }
            httpResponse.headers = headerDic;
            // 判断请求是否成功
            if (200 == httpResponse.code) {
                BufferedInputStream inputStream = new BufferedInputStream(con.getInputStream());
                ByteArrayOutputStream outputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    byte buffer[] = new byte[8192];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    httpResponse.body = outputStream.toByteArray();
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
            }
        } catch (Throwable e) {
            // Any Throwable replaces the partly filled response with an empty one, dropping the
            // code and headers already read; costTime is still set below.
            httpResponse = new HttpResponse();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        httpResponse.costTime = SystemClock.elapsedRealtime() - begin;
        return httpResponse;
    }


    public static SharedPreferences getConfigPrefs(Context context){
        // Opens the CONFIG_PREFS_NAME store through SpUtil.
        return  com.dalvavex.utils.SpUtil.getPreferences(context,CONFIG_PREFS_NAME,0);
    }
}
