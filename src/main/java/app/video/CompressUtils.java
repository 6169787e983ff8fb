/*
 * Turns a Base64 string holding zlib-deflated data back into text. decompressBase64 decodes the
 * Base64, passes the bytes to inflate and reads the result as ISO-8859-1, falling back to the
 * input string on any failure.
 */
package app.video;

import android.text.TextUtils;
import android.util.Base64;

import com.dalvavex.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

public class CompressUtils {

    private static final String TAG = "lp";

    public static String decompressBase64(String content) {
        String unCompressString = "";

        try {
            // A null content throws here; the exception is caught and null is returned.
            LogUtils.debug(TAG, "tryToUnCompress originContent length " + content.getBytes().length + " content : " + content);
            byte[] decodeArray = Base64.decode(content, Base64.DEFAULT);
            byte[] unCompressBytes = inflate(decodeArray);
            // ISO-8859-1 maps each byte to exactly one char, so every inflated byte survives into
            // the string.
            unCompressString = new String(unCompressBytes,StandardCharsets.ISO_8859_1);
            LogUtils.debug(TAG, "afterStr length " + unCompressString.getBytes().length + " afterStr : " + unCompressString);
        } catch (Exception e) {
            LogUtils.debug(TAG, "tryToUnCompress exception " + e.getMessage());
        }

        // An exception (a null from inflate makes the String constructor throw) or empty output
        // returns the original content unchanged.
        return TextUtils.isEmpty(unCompressString) ? content : unCompressString;
    }


        /**
         * Returns the inflated bytes, or null if the Inflater throws, as on data without a zlib
         * header; output is read 1024 bytes at a time.
         */
        public static byte[] inflate(byte[] input) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
        Inflater decompresser = new Inflater();
        byte[] result = null;
        try {
            decompresser.setInput(input);
            byte[] buf = new byte[1024];
            int count;
            while(!decompresser.finished()) {
                count = decompresser.inflate(buf);
                // stop on empty or truncated input instead of looping forever
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                baos.write(buf, 0, count);
            }
            result = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        } finally {
            decompresser.end();
        }

        return result;
    }

    }
