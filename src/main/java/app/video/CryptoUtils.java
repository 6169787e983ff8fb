/*
 * Generates random identifiers, signs parameter lists and encrypts or decrypts bytes with DES or
 * AES. signParams turns each Param into name-plus-value text, sorts those strings and hands their
 * concatenation to DigestUtils.digestHex, so the signature does not depend on list order.
 * encryptQuery keeps list order instead, joins name=value pairs with '&' and passes the bytes to
 * desEncrypt. The AES helpers build a fresh CBC cipher from UTF-8 key and IV strings on every call
 * and let exceptions propagate, while the DES helpers catch exceptions and return null.
 */
package app.video;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Lookup table indexed by a nibble value in the range 0..15 by encodeBytes.
     */
    private static final char NIBBLE_CHARS[] = {};

    /**
     * Each byte becomes two table characters, high nibble first, so the output is twice the input
     * length; masking with 0xF0 before the unsigned shift keeps the index in 0..15 even for
     * negative bytes, e.g. byte 0xA3 gives indices 10 then 3.
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(NIBBLE_CHARS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(NIBBLE_CHARS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 获得一个长度为8的随机Id
     *
     * @return 生成的ID
     */
    public static String randomShortId() {
        // On the SecureRandom path randomString has 32 characters, so this keeps the first 8; a
        // result shorter than 8 characters would make substring throw
        // StringIndexOutOfBoundsException.
        return randomString().substring(0, 8);
    }

    /**
     * 获取随机字符串(由16个随机字节编码而成)
     */
    public static String randomString() {
        try {
            // If the algorithm lookup throws NoSuchAlgorithmException, control falls through to
            // the timestamp return below.
            SecureRandom sr = SecureRandom.getInstance("");
            // 16 random bytes encode to 32 characters through encodeBytes.
            byte[] result = new byte[16];
            sr.nextBytes(result);
            return CryptoUtils.encodeBytes(result);
        } catch (NoSuchAlgorithmException e) {
        }

        // The fallback is the current time in decimal milliseconds, so two calls within the same
        // millisecond return the same string.
        return Long.toString(System.currentTimeMillis());
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Mutable name/value pair; signParams reads it through toString, while encryptQuery reads the
     * name and value separately.
     */
    public static class Param {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            // A null or empty value yields the bare name, so ("a", null) and ("a", "") sign the
            // same; no separator is inserted, so ("ab", "c") and ("a", "bc") both become "abc".
            return TextUtils.isEmpty(value) ? name : name + value;
        }
    }

    public static String signParams(List<Param> params) {
        List<String> requestParams = new ArrayList<>();
        for (Param p : params) {
            requestParams.add(p.toString());
        }
        // Natural String order on the combined text makes the signature independent of the
        // caller's order; duplicate entries are kept and each contributes.
        Collections.sort(requestParams);

        StringBuilder sb = new StringBuilder();

        for (String sz : requestParams) {
            sb.append(sz);
        }

        // The result is null when digestHex fails to create its digest.
        return DigestUtils.digestHex(sb.toString());
    }

    /**
     * Used only by desDecryptEcb.
     */
    private static final String DES_ECB_TRANSFORMATION = "DES/ECB/NoPadding";
    public static byte[] encryptQuery(List<Param> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            Param p = params.get(i);
            // Values are not encoded, so a '&' or '=' inside a value is indistinguishable from a
            // separator, and a null value appears as the text "null".
            sb.append(p.getName() + "=" + p.getValue());
            if (i != params.size() - 1) {
                sb.append("&");
            }
        }
        // getBytes() without a charset uses the platform default, as does key.getBytes() below.
        byte[] data = sb.toString().getBytes();

        // Returns null when the params list is empty, because desEncrypt rejects empty data.
        return desEncrypt(data, key.getBytes());
    }

    /**
     * The UTF-8 key must be 16, 24 or 32 bytes and the IV 16 bytes, otherwise init throws;
     * createEncipher below has the same requirements.
     */
    public static Cipher createDecipher(final String key, final String iv) throws Exception {
        byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(ivBytes));

        return cipher;
    }

    public static Cipher createEncipher(final String key, final String iv) throws Exception {
        byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(ivBytes));

        return cipher;
    }

    public static byte[] aesDecrypt(final String key, final String iv, byte[] data) throws Exception {
        // A new cipher is created per call, so no state is shared between calls; wrong key, IV or
        // corrupted data typically surfaces as an exception from doFinal.
        Cipher cipher = createDecipher(key, iv);
        return cipher.doFinal(data);

    }

    public static byte[] aesEncrypt(final String key, final String iv, byte[] data) throws Exception {
        Cipher cipher = createEncipher(key, iv);
        return cipher.doFinal(data);
    }

    /**
     * DES算法，加密
     *
     * @param data 待加密的字节数组
     * @param key  加密私钥，长度不能够小于8位
     * @return 加密后的字节数组
     */
    public static byte[] desEncrypt(byte[] data, byte[] key) {
        try {
            // Null or empty data skips encryption and returns null.
            if (null != data && data.length > 0) {
                // The key bytes double as the IV; DES-CBC needs an 8-byte IV, so a key of any
                // other length makes init throw, which the catch turns into null.
                IvParameterSpec iv = new IvParameterSpec(key);
                SecretKeySpec skeySpec = new SecretKeySpec(key, "DES");
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] ret = cipher.doFinal(data);

                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * DES算法，解密
     *
     * @param data 已经加密好的字节数组
     * @param key  解密私钥
     * @return 解密后的字节数组
     */
    public static byte[] desDecryptEcb(byte[] data, byte[] key) {
        try {
            if (null != data && data.length > 0) {
                IvParameterSpec iv = new IvParameterSpec(key);
                SecretKeySpec skeySpec = new SecretKeySpec(key, "DES");

                // ECB takes no IV and NoPadding requires the data length to be a multiple of 8
                // bytes, otherwise doFinal throws and null is returned; because no padding is
                // removed, output of desEncrypt (CBC with PKCS5 padding) does not round-trip
                // through this method.
                Cipher cipher = Cipher.getInstance(DES_ECB_TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                return cipher.doFinal(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
