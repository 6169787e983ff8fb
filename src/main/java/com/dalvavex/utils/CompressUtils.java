/*
 * Converts strings to compressed bytes and back in two formats: raw Deflater/Inflater streams and
 * a zip archive holding one entry. deflateString pairs with inflateBytes and zipString with
 * unzipString. Text uses the platform default charset in both directions, and failures are
 * swallowed rather than thrown.
 */
package com.dalvavex.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CompressUtils {

    public static byte[] deflateString(String s) {
        // Null or empty input gives null rather than an empty compressed stream.
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            Deflater deflater = new Deflater();
            deflater.setInput(s.getBytes());
            deflater.finish();
            byte[] buf = new byte[1024];
            // Drains output in 1 KB chunks until the deflater has emitted the end of the stream;
            // for example, 2500 bytes of output takes three passes.
            while (!deflater.finished()) {
                int count = deflater.deflate(buf);
                outStream.write(buf, 0, count);
            }
            deflater.end();
        } catch (Exception e) {
        } finally {
            try {
                outStream.close();
            } catch (Exception ignored) {
            }
        }
        // After an exception, the bytes written so far are returned, not null.
        return outStream.toByteArray();
    }

    public static byte[] inflateBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                // Zero output means the inflater needs more input or a dictionary; without this
                // break, truncated data would loop forever, and the partial output is returned.
                if (count == 0) {
                    break;
                }
                outStream.write(buf, 0, count);
            }
        } catch (Exception e) {
            // Malformed data (DataFormatException) yields null.
            return null;
        } finally {
            // Frees the inflater's native memory on every path.
            inflater.end();
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outStream.toByteArray();
    }

    public static final byte[] zipString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes = null;

        ByteArrayOutputStream outStream = null;
        ZipOutputStream zipStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            zipStream = new ZipOutputStream(outStream);
            // A single entry named "0"; unzipString reads only the first entry, whatever its name.
            zipStream.putNextEntry(new ZipEntry("0"));
            zipStream.write(str.getBytes());
            zipStream.closeEntry();
            // finish writes the archive's central directory, so it must come before toByteArray.
            zipStream.finish();
            bytes = outStream.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (zipStream != null) {
                    zipStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    public static final String unzipString(byte[] data) {
        if (data == null) {
            return null;
        }
        String str = null;
        ByteArrayOutputStream outStream = null;
        ByteArrayInputStream inStream = null;
        ZipInputStream zipStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            inStream = new ByteArrayInputStream(data);
            zipStream = new ZipInputStream(inStream);
            // Positions the stream at the first entry; if there is none, read returns -1 at once
            // and the result is an empty string.
            zipStream.getNextEntry();
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = zipStream.read(buf)) != -1) {
                outStream.write(buf, 0, count);
            }
            // Decoded with the default charset, matching the getBytes call in zipString.
            str = outStream.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (zipStream != null) {
                    zipStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
            }
        }
        // Null if anything failed while reading.
        return str;
    }

}
