/*
 * Checks CryptoUtils against the JDK's own AES/CBC/PKCS5Padding cipher built from the same key and
 * IV, in both directions. It also checks which separator EncryptingInterceptor uses when it adds
 * its parameter, for a URL with a query and for one without.
 */
package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AES helpers work in the direction their names give, and a DES key reaches the server as a query parameter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoUtilsTest {

    @Test
    public void aesHelpersEncryptAndDecrypt() throws Exception {
        // 16 ASCII characters give 16 bytes, a 128-bit AES key; the IV below is also 16 bytes, the
        // AES block size.
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        byte[] plain = "{\"vid\":\"v1\"}".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The reference ciphertext: the 12-byte JSON plaintext is padded to one 16-byte block.
        byte[] sealed = cipher.doFinal(plain);

        // The helpers take the key and IV as strings, so matching the reference shows they turn
        // them into the same bytes.
        assertArrayEquals(sealed, CryptoUtils.aesEncrypt(key, iv, plain));
        assertArrayEquals(plain, CryptoUtils.aesDecrypt(key, iv, sealed));
    }

    @Test
    public void desKeyStartsTheQueryOfAUrlWithoutOne() {
        StringRequest request = new StringRequest("http://host/api/list", null, null);
        request.setDesKeyEnabled(true);
        new EncryptingInterceptor().onEvent(request);
        // Only the prefix is checked, so this fixes the "?" separator and not the value of the
        // parameter.
        assertTrue(request.getUrl(), request.getUrl().startsWith("http://host/api/list?"));

        StringRequest withQuery = new StringRequest("http://host/api/list?page=1", null, null);
        withQuery.setDesKeyEnabled(true);
        new EncryptingInterceptor().onEvent(withQuery);
        // When a query is already present, the parameter follows it after "&".
        assertTrue(withQuery.getUrl(), withQuery.getUrl().startsWith("http://host/api/list?page=1&"));
    }
}
