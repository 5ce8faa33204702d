package com.zennonex.memento.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the ParamSign header of a request from two of its values (for example the uid and
 * ApiService.VERSION): the MD5 of both joined, as 32 uppercase hex characters.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    public static String sign(Object first, Object second) {
        String source = String.valueOf(first) + String.valueOf(second);
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] output = md.digest(source.getBytes(StandardCharsets.UTF_8));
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
