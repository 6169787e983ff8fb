package app.video;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key (X.509 encoded), PKCS#1 padding: seals the DES keys the app
 * sends to the server.
 */
public class RsaOperator {

    private final PublicKey publicKey;

    public RsaOperator(byte[] encodedPublicKey) throws Exception {
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedPublicKey));
    }

    public byte[] encrypt(byte[] plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainText);
    }
}
