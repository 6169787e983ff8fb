package com.dalvavex.utils;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * URL and digest helpers. Digests are MD5 in upper-case hex.
 */
public class UrlUtil {
    private static final String TAG = "UrlUtil";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    /** Characters a URL keeps as they are; everything else is percent-encoded. */
    private static final String URL_ALLOWED = ":/?#[]@!$&'()*+,;=-._~%";

    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** Percent-encodes what may not stand in a URL (spaces, non-ASCII), keeping its structure. */
    public static String encode(String url) {
        return url == null ? "" : Uri.encode(url, URL_ALLOWED);
    }

    /** True for an http or https URL. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static String sign(String text) {
        return md5(text == null ? new byte[0] : text.getBytes());
    }

    /** A file name made from any text (URL, title): the text's digest. */
    public static String toFileName(String text) {
        return sign(text);
    }

    public static String getFileMd5(File file) {
        try {
            return md5(new FileInputStream(file));
        } catch (IOException e) {
            LogUtils.e(TAG, "getFileMd5 " + file, e);
            return null;
        }
    }

    public static String getAssetMd5(AssetManager assets, String path) {
        try {
            return md5(assets.open(path));
        } catch (IOException e) {
            LogUtils.e(TAG, "getAssetMd5 " + path, e);
            return null;
        }
    }

    /** True when the file's digest equals hash, ignoring case. */
    public static boolean matchHash(String filePath, String hash) {
        String md5 = getFileMd5(new File(filePath));
        return md5 != null && md5.equalsIgnoreCase(hash);
    }

    private static String md5(byte[] data) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return bytesToHex(digest.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            FileUtil2.closeQuietly(in);
        }
    }
}
