package app.video;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the distribution channel written into an APK as its zip comment, e.g. "qch_123".
 */
public class ChannelReader {

    /** The comment of the APK at apkPath, or null when it has none. */
    public static String readChannel(String apkPath) throws IOException {
        ZipFile zip = new ZipFile(apkPath);
        try {
            String comment = zip.getComment();
            return comment == null || comment.isEmpty() ? null : comment.trim();
        } finally {
            zip.close();
        }
    }
}
