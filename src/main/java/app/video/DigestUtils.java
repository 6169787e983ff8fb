/*
 * Computes message digests of files, strings and byte arrays and renders them as hex text. File
 * digests read the stream in 1024-byte blocks and are rendered uppercase by toHexUpper, with
 * digestOfFileLowerCase lowering that result; digestUpperHex is uppercase, while digestHex and
 * digestHexOfBytes produce lowercase. The file and string methods return null on failure, but
 * digestHexOfBytes returns whatever hex it built, which is an empty string when the digest cannot
 * be created.
 */
package app.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class DigestUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String digestOfFile(File aFile) {
        FileInputStream in = null;

        try {
            in = new FileInputStream(aFile);
            MessageDigest digester = MessageDigest.getInstance("");
            byte[] block = new byte[1024];
            int len = 0;

            // read returns -1 at end of stream, ending the loop; each block updates only the len
            // bytes actually read.
            while ((len = in.read(block)) > 0) {
                digester.update(block, 0, len);

            }
            return toHexUpper(digester.digest());
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        } finally {
            // Closing in finally releases the stream on both the success and failure paths; close
            // errors are only printed.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String digestOfFileLowerCase(File aFile) {
        String output = digestOfFile(aFile);
        if (null != output) {
            output = output.toLowerCase();
        }
        return output;
    }

    public static final String digestUpperHex(String plain) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            // Uses the platform default charset, so non-ASCII input can hash differently across
            // devices.
            byte[] strTemp = plain.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("");
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &, so this is (byte0 >>> 4) & 0xf; for byte0 = -1 the
                // sign-extended int shifts to 0x0FFFFFFF and masks to 15, giving 'F'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * 获取str的摘要
     *
     * @param str 待计算摘要的字符串
     * @return str摘要的16进制字符串
     */
    public static String digestHex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            // 使用 str 的 byte 数组更新摘要。
            md.update(str.getBytes());

            // 计算出摘要
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();

            // 若字节的16进制不足两位，需要补0
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so negatives are lifted by 256 (-1 becomes 255, "ff"), and
                // values below 16 get a leading zero (10 becomes "0a").
                int v = digest[i];
                if (v < 0)
                    v += 256;
                if (v < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(v));
            }

            return hexString.toString();
        } catch (Exception e) {
        }
        // Any failure, including a null str, yields null.
        return null;
    }

    /**
     * 计算bytes的摘要，并返回16进制字符串
     *
     * @param bytes 待计算摘要的字节数据
     * @return 返回bytes的摘要
     */
    public static String digestHexOfBytes(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(bytes);

            String temp;
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF reads the byte as unsigned; single-digit results are padded to
                // two characters.
                temp = Integer.toHexString(0xFF & digest[i]);
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                stringBuffer.append(temp);
            }
        } catch (Exception ex) {
            // After a failure the buffer holds only what was appended before it, normally nothing.
            ex.printStackTrace();
        }

        return stringBuffer.toString();
    }

    private static String toHexUpper(byte[] value) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < value.length; i++) {
            byte bt = value[i];
            // Masking with 0xF0 yields a non-negative int, so the signed shift still gives an
            // index in 0..15.
            builder.append(HEX_CHARS[(bt & 0xF0) >> 4]);
            builder.append(HEX_CHARS[(bt & 0x0F)]);
        }

        return builder.toString();
    }

}
