/*
 * Encrypts a UTF-8 string with an RSA public key using PKCS#1 padding. The key arrives as Base64
 * text and is rebuilt into a PublicKey. The input is split into chunks of the cipher's block size,
 * each chunk is encrypted separately, and the results are joined. Any failure is logged and gives
 * null.
 */
package com.alipay.sdk.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.alipay.logger.file.FileLogger;

public class RsaCipher {
    private static PublicKey buildPublicKey(String algorithm, String encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // encoded is Base64 of an X.509 SubjectPublicKeyInfo structure; if it is not valid Base64,
        // the key spec cannot be built and the exception reaches rsaEncrypt's catch.
        byte[] decoded = Base64Codec.decode(encoded);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        KeyFactory kf = KeyFactory.getInstance(algorithm);
        return kf.generatePublic(keySpec);
    }

    public static byte[] rsaEncrypt(String input, String publicKeyStr) {
        Cipher cipher;
        Object out = null;
        byte[] encrypted = null;

        try {
            PublicKey key = buildPublicKey("RSA", publicKeyStr);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(1, key);

            byte[] data = input.getBytes("UTF-8");
            int blockSize = cipher.getBlockSize();
            out = new ByteArrayOutputStream();
            int i = 0;

            while (i < data.length) {
                ((ByteArrayOutputStream) out).write(cipher.doFinal(data, i, data.length - i < blockSize ? data.length - i : blockSize));
                i += blockSize;
            }

            // The result is the encrypted blocks joined in input order, each as long as the key
            // modulus, so a receiver must split it the same way.
            encrypted = ((ByteArrayOutputStream) out).toByteArray();
        } catch (Exception error) {
            FileLogger.logThrowable(error);
        } finally {
            if (out != null) {
                try {
                    ((ByteArrayOutputStream) out).close();
                } catch (IOException io) {
                    FileLogger.logThrowable(io);
                }
            }
        }

        return encrypted;
    }
}
