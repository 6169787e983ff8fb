/*
 * Encrypts a string into DES-CBC bytes with PKCS5 padding and decrypts such bytes back into a
 * UTF-8 string. Both the secret key and the IV are derived from the same key string. The two
 * methods invert each other only when given the same key. Neither keeps state, and each one
 * catches any exception, prints it and returns null.
 */
package app.video;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密/解密工具类
 * 用于使用DES算法对字符串数据进行加密和解密操作
 */
class DesCipher2 {
    /** 字符编码 */
    private static final String CHARSET = "UTF-8";
    /** 加密算法 */
    private static final String ALGORITHM = "DES";
    /** 加密模式 */
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 使用DES算法对字符串进行加密
     * @param data 待加密的原始字符串
     * @param key 加密密钥
     * @return 加密后的字节数组，如果加密失败则返回null
     */
    public static byte[] encrypt(String data, String key) {
        byte[] encryptedData = null;
        if (data != null && data.length() > 0) {
            try {
                // 创建DES密钥根据提供的密钥字符串
                DESKeySpec dKeySpec = new DESKeySpec(key.getBytes(CHARSET));
                // The DESKeySpec built just above reads only the first 8 bytes of the key's UTF-8
                // encoding and rejects a shorter key, which lands in the catch block and yields
                // null.
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
                SecretKey secretKey = keyFactory.generateSecret(dKeySpec);
                // 初始化加密模式与填充方式
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // The key bytes also serve as the CBC IV, which DES requires to be exactly 8
                // bytes, so in practice the key must encode to 8 UTF-8 bytes for init to succeed.
                IvParameterSpec iv = new IvParameterSpec(key.getBytes(CHARSET));
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

                encryptedData = cipher.doFinal(data.getBytes(CHARSET));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptedData;
    }

    /**
     * 使用DES算法对字节数组进行解密
     * @param data 待解密的字节数组
     * @param key 解密密钥
     * @return 解密后的字符串，如果解密失败则返回null
     */
    public static String decrypt(byte[] data, String key) {
        String decryptedData = null;
        if (data != null) {
            try {
                // 创建DES密钥根据提供的密钥字符串
                DESKeySpec dKeySpec = new DESKeySpec(key.getBytes(CHARSET));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
                SecretKey secretKey = keyFactory.generateSecret(dKeySpec);
                // 初始化解密模式与填充方式
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                IvParameterSpec iv = new IvParameterSpec(key.getBytes(CHARSET));
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

                byte[] decryptedBytes = cipher.doFinal(data);
                // Decoding uses UTF-8 to mirror the data.getBytes(CHARSET) call in encrypt.
                decryptedData = new String(decryptedBytes, CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptedData;
    }
}
