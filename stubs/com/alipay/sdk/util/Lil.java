package com.alipay.sdk.util;

import java.security.SecureRandom;

/**
 * Stand-in for the Alipay SDK's random-string helper (obfuscated Lil): IL1Iii(n) is n random
 * letters and digits, used as a fresh 3DES key (24 characters) for each framed payload.
 */
public final class Lil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String IL1Iii(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
