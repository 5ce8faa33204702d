/*
 * Round-trips one text through DesCipher with an 8-character key, TripleDesCipher with a
 * 24-character key and RsaCipher, whose output is opened with the JDK's own RSA/PKCS1 cipher and a
 * freshly generated private key. Base64Codec is compared byte for byte with java.util.Base64, and
 * GzipUtil is checked by compressing and decompressing.
 */
package com.alipay.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    private static final String TEXT = "memento diary entry 2026-12-14";

    @Test
    public void desTripleDesRsaAndBase64RoundTrip() throws Exception {
        String des = DesCipher.encrypt(TEXT, "k3y-8byt");
        assertNotEquals(TEXT, des);
        assertEquals(TEXT, DesCipher.decrypt(des, "k3y-8byt"));

        String key24 = "0123456789abcdefghijklmn";
        String tripleDes = TripleDesCipher.encryptString(key24, TEXT);
        assertNotEquals(TEXT, tripleDes);
        assertEquals(TEXT, TripleDesCipher.decryptString(key24, tripleDes));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // RsaCipher takes the public key as Base64 of its X.509 encoding, so the codec under test
        // also builds this argument.
        byte[] rsa = RsaCipher.rsaEncrypt(TEXT, Base64Codec.encode(pair.getPublic().getEncoded()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(TEXT, new String(cipher.doFinal(rsa), StandardCharsets.UTF_8));

        // Lengths 0 to 5 cover both padding cases of the last quartet.
        for (int n = 0; n <= 5; n++) {
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) {
                // Bytes step down by 31 from 0xF7: 0xF7, 0xD8, 0xB9, 0x9A, 0x7B, mostly above 0x7F
                // and so negative as Java bytes.
                data[i] = (byte) (0xF7 - 31 * i);
            }
            String encoded = Base64Codec.encode(data);
            assertEquals(Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64Codec.decode(encoded));
        }
    }

    @Test
    public void gzipRoundTrip() throws Exception {
        byte[] text = (TEXT + TEXT + TEXT).getBytes(StandardCharsets.UTF_8);
        byte[] packed = GzipUtil.compress(text);
        // 0x1f is the first byte of the gzip magic header, showing the output has gzip framing and
        // is not raw deflate.
        assertEquals(0x1f, packed[0] & 0xff);
        assertArrayEquals(text, GzipUtil.decompress(packed));
    }
}
