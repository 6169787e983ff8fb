package app.video;

import com.dalvavex.utils.LogUtils;

/**
 * Encrypts bytes with RSA using a public key that is decoded from a constant on first use.
 */
public class RsaHelper {
    public static final String TAG = "";
    private static RsaOperator rsaOperator;
    private static final String ENCODED_PUBLIC_KEY = "";

    public static byte[] encryptRsa(byte[] plainText) {
        // Creates the shared operator with double-checked locking; if that fails, the error is
        // logged and the field stays null.
        if (null == rsaOperator) {
            synchronized (RsaHelper.class) {
                if (null == rsaOperator) {
                    try {
                        byte[] pubKey = com.dalvavex.utils.EncodingUtils.decode(
                                ENCODED_PUBLIC_KEY);
                        rsaOperator = new RsaOperator(pubKey);
                    } catch (Throwable e) {
                        LogUtils.error(TAG, "new RSAOperator error: ", e);
                    }
                }
            }
        }
        // Any failure during encryption, a missing operator included, is logged and the method
        // returns null.
        try {
            return rsaOperator.encrypt(plainText);
        } catch (Exception e) {
            LogUtils.error(TAG, "rsaOperator encrypt error: ", e);
        }
        return null;
    }
}
