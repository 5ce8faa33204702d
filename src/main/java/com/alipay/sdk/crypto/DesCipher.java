/*
 * Encrypts a string with DES and returns Base64 text, or reverses that; any failure is logged and
 * gives null.
 */
package com.alipay.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.alipay.logger.file.FileLogger;

public class DesCipher {
    public static String encrypt(String plainText, String key) {
        return crypt(1, plainText, key);
    }

    public static String decrypt(String cipherText, String key) {
        return crypt(2, cipherText, key);
    }

    public static String crypt(int opmode, String input, String key) {
        String result = null;

        try {
            SecretKeySpec k = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(opmode, k);
            // Modes 1 and 2 are Cipher's encrypt and decrypt modes. Plaintext goes in as UTF-8,
            // but decrypted bytes are turned into a String with the platform's default charset.
            byte[] data = opmode == 2 ? Base64Codec.decode(input) : input.getBytes("UTF-8");
            byte[] output = cipher.doFinal(data);
            result = opmode == 2 ? new String(output) : Base64Codec.encode(output);
        } catch (Exception error) {
            FileLogger.logThrowable(error);
        }

        return result;
    }
}
