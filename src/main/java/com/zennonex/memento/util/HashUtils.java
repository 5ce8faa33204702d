/*
 * Turns a string into the uppercase hex form of its MD5 digest. Each of the 16 digest bytes
 * becomes two characters.
 */
package com.zennonex.memento.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * 密码摘要：密码不以明文发送，只发送它的 MD5
 * 完整路径：com.zennonex.memento.util.HashUtils
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 uppercase hex characters.
     */
    public static String hash(String value) {
        // Stays empty if MD5 is unavailable, so the method then returns "" instead of throwing.
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // value must not be null, since getBytes is called on it directly.
            byte[] output = md.digest(value.getBytes(StandardCharsets.UTF_8));
            for (byte b : output) {
                // Two hex characters per byte, so a byte below 16 gets a leading zero.
                sb.append(String.format("%02X", 255 & b));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
