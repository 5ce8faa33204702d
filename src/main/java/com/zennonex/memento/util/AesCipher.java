/*
 * Encrypts strings with AES into Base64 text and decrypts Base64 text back into strings. The key,
 * the IV and the cipher transformation are fetched once from CrashHandler when the class loads.
 * encrypt and decryptBytes each build a fresh Cipher from those three values, so both directions
 * always use the same key, IV and mode. Failures are reported only by return value: encrypt yields
 * an empty string and decrypt yields null.
 */
package com.zennonex.memento.util;

import android.text.TextUtils;
import android.util.Base64;

import com.zennonex.memento.app.CrashHandler;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * AES加密
 * 完整路径：com.zennonex.memento.util.AesCipher
 */
public final class AesCipher {
    /**
     * Read once at class load. cipher.init accepts an AES key only if key.getBytes() is 16, 24 or
     * 32 bytes long.
     */
    private static String key = CrashHandler.crashK();
    private static String iv = CrashHandler.crashI();
    private static final String transformation = CrashHandler.crashM();

    /**
     * AES加密
     *
     * @param value 待加密字符串
     * @return 加密后字符串Base64编码
     */
    public static String encrypt(String value) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

            // getBytes and decrypt's new String both use the platform default charset, so a round
            // trip on the same platform restores the text.
            byte[] encrypted = cipher.doFinal(value.getBytes());
            // Base64.DEFAULT inserts line breaks in long output, and decrypt's Base64.decode with
            // DEFAULT accepts them.
            String encryptedString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            return encryptedString;
        } catch (Exception ex) {
            // Any exception, including one from a null value, ends in the empty string below.
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * AES解密
     *
     * @param value 待解密字符串Base64编码的
     * @return 解密后字符串
     */
    public static String decrypt(String value) {
        // Null or empty input is returned unchanged instead of being decrypted.
        if (!TextUtils.isEmpty(value)) {
            try {
                byte[] encrypted = Base64.decode(value, Base64.DEFAULT);
                byte[] decrypted = decryptBytes(encrypted);
                String decryptedString = new String(decrypted);
                return decryptedString;
            } catch (Exception ex) {
                // Invalid Base64, a wrong key or bad padding all end here and give null.
                ex.printStackTrace();
                return null;
            }
        }

        return value;
    }

    private static byte[] decryptBytes(byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = key.getBytes();
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        byte[] original = cipher.doFinal(encrypted);

        return original;
    }
}
