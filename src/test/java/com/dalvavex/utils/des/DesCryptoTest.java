/*
 * Encrypts a small JSON string under a freshly generated key. It then decrypts the result
 * independently with the JDK's DES/CBC/PKCS5Padding cipher and an eight-byte zero IV after
 * URL-safe base64 decoding. Finally it checks that DesCrypto.decrypt returns the same text.
 */
package com.dalvavex.utils.des;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DesCryptoTest {

    @Test
    public void encryptsWithCbcZeroIvAndDecryptsBack() throws Exception {
        String key = DesCrypto.generateRandomKey();
        String sealed = DesCrypto.encrypt(key, "{\"type\":5}");

        // what the server does with the form field: DES/CBC, zero IV, base64 URL-safe
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The key string's bytes are used directly as the DES key material, matching how the
        // server reads the key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"), new IvParameterSpec(new byte[8]));
        // The decode flags must match the encoder's: URL_SAFE uses the '-' and '_' alphabet, and
        // NO_WRAP expects no line breaks.
        byte[] plain = cipher.doFinal(Base64.decode(sealed, Base64.URL_SAFE | Base64.NO_WRAP));
        assertEquals("{\"type\":5}", new String(plain, StandardCharsets.UTF_8));

        assertEquals("{\"type\":5}", DesCrypto.decrypt(key, sealed));
    }
}
