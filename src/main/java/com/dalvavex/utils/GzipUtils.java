/*
 * Gzip-compresses text into bytes and expands gzip bytes back into text, using UTF-8 when no
 * charset is given. Errors are swallowed. compress and decompress return whatever bytes reached
 * the output buffer before a failure. The string decoders return "" for null, empty or undecodable
 * input.
 */
package com.dalvavex.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    private static final String DEFAULT_CHARSET = "utf-8";

    /**
     * 文字压缩
     * @param text 压缩文字
     * @return byte[]
     */
    public static byte[] compress(String text) {
        return compress(text,DEFAULT_CHARSET);

    }

    /**
     * 文字压缩
     * @param text 压缩文字
     * @return byte[]
     */
    public static byte[] compress(String text, String charset) {
        // Null or empty text gives null, not an empty array.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (TextUtils.isEmpty(charset)) {
            // Only a null or empty charset is replaced. An unknown name makes getBytes throw, and
            // the exception is caught below.
            charset=DEFAULT_CHARSET;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(charset));
        } catch (Exception e) {
        } finally {
            try {
                if (gzip != null) {
                    // Closing the gzip stream writes its final block and trailer into out, so
                    // toByteArray below is complete only because close runs first.
                    gzip.close();
                }
            } catch (Exception e) {
            }
        }
        return out.toByteArray();
    }

    /**
     * 文字解压
     */
    public static  byte[] decompress(byte[] data) {
        // Null or empty input returns null. decompressToString maps that to "".
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream ginzip = null;
        try {
            ginzip= new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            // Copies 256 bytes at a time until read returns -1. Input that is not gzip fails in
            // the constructor, which leaves out empty.
            while( (offset = ginzip.read(buffer)) >= 0)
            {
                out.write(buffer, 0, offset);
            }

        }catch (Exception e) {
        }finally {
            try {
                out.close();
            }catch (Exception e){
            }finally {
                if(ginzip!=null) {
                    try {
                        ginzip.close();
                    }catch (Exception e){

                    }
                }
            }

        }
        return out.toByteArray();
    }

    /**
     * 文字解压
     */
    public static String decompressToString(byte[] data) {
        return decompressToString(data,DEFAULT_CHARSET);
    }

    /**
     * 文字解压
     */
    public static String decompressToString(byte[] data,String charset) {
        byte[] byteArray=decompress(data);
        // An empty result, whether from bad data or from compressed empty text, also gives "".
        if (byteArray==null||byteArray.length<=0) {
            return "";
        }
        if (TextUtils.isEmpty(charset)) {
            charset=DEFAULT_CHARSET;
        }
        String string;
        try {
            string = new String(byteArray, charset);
        }catch (Exception e){
            string="";
        }
        return string;
    }
}
