/*
 * Decrypts DES-CBC data with PKCS5 padding into UTF-8 text and converts between byte arrays and
 * uppercase hex strings. decryptHex parses hex with hexToBytes and passes the bytes to decrypt,
 * which derives the key through DESKeySpec and uses the UTF-8 bytes of iv as the IV. decrypt
 * throws on a null or short key but returns null for null data or any failure during decryption.
 */
package app.video;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * Charset for the key, the IV and the decrypted text.
     */
    private static final String CHARSET = "utf-8";

    private static Key createKey(final String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the encoded key, so longer keys that share
        // those bytes decrypt identically.
        DESKeySpec desKey = new DESKeySpec(key.getBytes(CHARSET));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

        return keyFactory.generateSecret(desKey);
    }

    public static String decryptHex(final String key, final String iv, final String hexData) {
        // hexToBytes returns null for an empty string, which decrypt passes straight back as null.
        byte[] data = hexToBytes(hexData);

        return decrypt(key, iv,data);
    }

    public static String decrypt(final String key, final String iv, final byte[] data) {
        // Eight or more characters always encode to at least the 8 UTF-8 bytes that DESKeySpec
        // needs.
        if (null == key || key.length() < 8)
            throw new RuntimeException("");

        if (null == data)
            return null;

        try {
            Key k = createKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV must encode to exactly 8 bytes; a null iv or wrong length raises an exception
            // inside the try, so the method returns null.
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes(CHARSET));
            cipher.init(Cipher.DECRYPT_MODE, k, ips);
            byte[] plainData = cipher.doFinal(data);

            return new String(plainData, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, padded with a leading zero, e.g. 0x0A gives
     * "0A".
     */
    public static String bytesToHex(byte data[]) {
        StringBuffer buf = new StringBuffer();
        for( int i=0; i<data.length; i++ ) {
            String tempHex = Integer.toHexString(data[i] & 0x000000FF);
            if (tempHex.length() == 1) {
                tempHex = '0' + tempHex;
            }
            tempHex = tempHex.toUpperCase();
            buf = buf.append(tempHex);

        }
        return buf.toString();
    }

    public static byte[] hexToBytes(final String hex) {
        if (hex.length() < 1)
            return null;
        else {
            // Integer division drops a trailing odd character, e.g. "ABC" yields the single byte
            // 0xAB; a non-hex character makes parseInt throw NumberFormatException.
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                // high*16+low ranges 0..255 and the cast wraps values over 127, e.g. "FF" becomes
                // -1.
                result[i] = (byte) (high * 16 + low);
            }

            return result;
        }
    }
}
