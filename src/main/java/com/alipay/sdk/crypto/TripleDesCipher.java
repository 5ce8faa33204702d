/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding and a fixed IV of eight
 * zero bytes. The string methods add Base64 on the ciphertext side and the platform default
 * charset on the text side. Every failure gives null instead of an exception.
 */
package com.alipay.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {
    private static String transformation = "DESede/CBC/PKCS5Padding";

    public static byte[] encryptBytes(String key, byte[] data) {
        byte[] encrypted;
        try {
            // The key string's bytes are used directly as key material; a length the provider
            // rejects makes init throw, which gives null.
            SecretKeySpec k = new SecretKeySpec(key.getBytes(), "DESede");
            // decryptBytes builds the same IV, so data from encryptBytes decrypts only with this
            // IV.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(1, k, iv);
            encrypted = cipher.doFinal(data);
        } catch (Exception ignored) {
            encrypted = null;
        }

        return encrypted;
    }

    public static byte[] decryptBytes(String key, byte[] data) {
        byte[] decrypted;
        try {
            SecretKeySpec k = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(2, k, iv);
            decrypted = cipher.doFinal(data);
        } catch (Exception ignored) {
            decrypted = null;
        }

        return decrypted;
    }

    public static String encryptString(String key, String data) {
        String result = null;
        try {
            // If encryptBytes returns null, Base64Codec.encode(null) also returns null, so no
            // exception occurs.
            result = Base64Codec.encode(encryptBytes(key, data.getBytes()));
        } catch (Exception ignored) {
        }

        return result;
    }

    public static String decryptString(String key, String data) {
        String result = null;
        try {
            // Bad Base64 makes decode return null and decryptBytes fail to null; new String(null)
            // then throws, and the catch turns that into a null result.
            byte[] plain = decryptBytes(key, Base64Codec.decode(data));
            result = new String(plain);
        } catch (Exception ignored) {
        }

        return result;
    }
}
