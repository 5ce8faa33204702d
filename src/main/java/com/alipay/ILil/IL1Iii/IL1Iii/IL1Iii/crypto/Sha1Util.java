/*
 * Hashes the UTF-8 bytes of a non-blank string with SHA-1 and joins the String.format output for
 * each digest byte; blank input or any exception gives null.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.IL1Iii.crypto;

import com.alipay.logger.util.CommonUtils;

import java.security.MessageDigest;

public final class Sha1Util
{
    public static String sha1(final String obj) {
        String o = null;
        try {
            if (!CommonUtils.isBlank(obj)) {
                final MessageDigest instance = MessageDigest.getInstance("SHA-1");
                instance.update(obj.getBytes("UTF-8"));
                final byte[] digest = instance.digest();
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digest.length; ++i) {
                    sb.append(String.format("", digest[i]));
                }
                o = sb.toString();
            }
        }
        catch (Exception ex) {}
        return o;
    }
}
