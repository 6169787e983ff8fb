/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as URL-safe, unwrapped Base64. generateRandomKey makes an 8-character key that encrypt
 * and decrypt accept. encryptKeyWithRsa passes such a key to RsaHelper.encryptRsa and
 * Base64-encodes the result with the same flags.
 */
package com.dalvavex.utils.des;

import android.text.TextUtils;
import android.util.Base64;

import com.dalvavex.utils.LogUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.video.RsaHelper;

/**
 * @note: DesCrypto相关的工具类
 */
public class DesCrypto {
    private static final String TAG = "a";
    /**
     * encrypt and decrypt both use this same fixed IV, so decrypt recovers only text that encrypt
     * produced with the same key.
     */
    private static final byte[] ZERO_IV = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};


    /**
     * des加密
     *
     * @param screteKey:des key
     * @param strIn       :需要加密的数据
     * @return 返回 base64 编码加密数据
     * @throws Exception the exception
     */
    public static String encrypt(String screteKey, String strIn)
            throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(ZERO_IV);
        // The key string's bytes become the DES key directly; generateRandomKey's 8 ASCII
        // characters give the 8 bytes a DES key takes.
        SecretKeySpec key = new SecretKeySpec(screteKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        byte[] arr = cipher.doFinal(strIn.getBytes());
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks,
        // so the result fits in a URL as one line; decrypt decodes with the same flags.
        return Base64.encodeToString(arr, Base64.URL_SAFE | Base64.NO_WRAP);
    }


    public static String decrypt(final String screteKey, final String strIn)
            throws DESException {

        try {

            IvParameterSpec zeroIv = new IvParameterSpec(ZERO_IV);
            SecretKeySpec key = new SecretKeySpec(screteKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] arr = cipher.doFinal(Base64.decode(strIn, Base64.URL_SAFE | Base64.NO_WRAP));
            return new String(arr);
        } catch (Exception ex) {
            // Every failure, whether bad Base64, a wrong key or bad padding, ends up as this same
            // DESException.
            throw new DESException("des decode error");
        }
    }


    public static String encryptKeyWithRsa(String desKey) {
        // A null or empty key and any RSA failure both return an empty string, so callers test for
        // "" instead of catching an exception.
        if (TextUtils.isEmpty(desKey)) {
            LogUtils.d(TAG, "desKey is null");
            return "";
        }
        String rsaDesKey = "";
        try {
            byte[] rsaDesbytes = RsaHelper.encryptRsa(desKey.getBytes());
            rsaDesKey = new String(Base64.encode(rsaDesbytes, Base64.URL_SAFE | Base64.NO_WRAP));
            LogUtils.d(TAG, "getPlayLinkUrl rsaDesKey:" + rsaDesKey);
        } catch (Exception ex) {
            LogUtils.e(TAG, "get rsa des key error", ex);
        }
        return rsaDesKey;
    }

    public static  String generateRandomKey() {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            // Each of the 8 picks is uniform over 62 letters and digits, which gives 62^8 possible
            // keys.
            sb.append(chars.charAt(secureRandom.nextInt(chars.length())));
        }
        String key = sb.toString();

        return key;
    }

}
