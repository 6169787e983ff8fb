/*
 * Computes MD5 digests of a file's contents, a string or a byte array, and hex-encodes them
 * through Utils.bytesToHex. Each method creates its own MessageDigest, so calls share no state.
 * Failures are reported differently: the file and string variants return null, while the
 * byte-array variant returns an empty string.
 */
package app.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
    private static final String ALGORITHM_MD5 = "MD5";

    public static String getFileMd5(File file) {
        InputStream fis = null;
        try {
            // The file is hashed in 1 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = null;
            fis = new FileInputStream(file);
            md5 = MessageDigest.getInstance(ALGORITHM_MD5);
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            return Utils.bytesToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close failures are swallowed so they cannot replace a digest already returned from
            // the try block.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return null;
    }

    /**
     * Lower-cases the digest so callers get a fixed case whatever case bytesToHex produces; a null
     * digest passes through as null.
     */
    public static String getFileMd5LowerCase(File file) {
        String md5 = Md5Util.getFileMd5(file);
        return md5 == null ? null : md5.toLowerCase();
    }

    public static String getStringMd5(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
            // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
            // encoding (UTF-8 on Android).
            md.update(content.getBytes());
            return Utils.bytesToHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBytesMd5(byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
            md.update(body);
            return Utils.bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing fails, for example for a null body.
        return "";
    }
}
