/*
 * Static helpers for string checks, gzip with Base64 encoding, SHA-1 hashing and reflective access
 * to Android platform APIs. The methods that compress, hash or use reflection catch their own
 * exceptions. Instead of throwing, they return an empty string, null or the given default.
 */
package com.alipay.logger.util;

import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils {

    /**
     * 是否可读ascii字符串
     * @param content
     * @return
     */
    public static boolean isPrintableAscii(String content){
        // Checks the bytes of the platform default encoding. Any byte from 0 to 31, 127 or a
        // negative byte makes the result false, and an empty string counts as printable.
        boolean printable = true;
        byte[] bytes = content.getBytes();
        for(byte b: bytes){
            if (
                (b >= 0 && b <= 31 )//控制字符
                || b >= 127 //DEL字符
                || b < 0 //非ASCII字节
            ) {
                printable = false;
                break;
            }
        }

        return printable;
    }

    public static File getEnvironmentDirectory() {
        File d = null;
        try {
            Class c = Environment.class;

            // The method name is hidden and not in this build, so the lookup fails and null is returned.
            Method m = c.getMethod("");

            // The call uses a null receiver, so the target must be static; any reflection failure
            // leaves d null.
            d = (File) m.invoke(null, new Object[0]);
        } catch (Exception ex) {
        }
        return d;
    }

    public static String stackTraceToString(Throwable t) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        t.printStackTrace(pWriter);
        return sWriter.toString();
    }

    public static boolean equalsNullable(String sa, String sb) {
        // Two nulls compare equal; a null and any string do not.
        return sa == null ? sb == null : sa.equals(sb);
    }

    public static boolean isBlank(String value) {
        int length;

        // Null, empty and whitespace-only strings, such as a space followed by a tab, are all
        // blank.
        if ((value == null) || ((length = value.length()) == 0)) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static String nullToEmpty(String s) {

        return s == null ? "" : s;
    }

    public static String gzipBase64(String text) {
        // Blank input, and any failure below, yields an empty string.
        if (isBlank(text)) return "";
        String retVal = "";

        try {
            ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes("utf-8"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gout = new GZIPOutputStream(out);
            byte[] buf = new byte[1024];
            int len;
            // Copies the UTF-8 bytes through the gzip stream in 1024-byte chunks; closing gout
            // writes the gzip trailer, so the array is taken only after the close.
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                gout.write(buf, 0, len);
            }
            gout.flush();
            gout.close();
            byte[] array = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            // Flag 2 is Base64.NO_WRAP, which gives one line with no line breaks.
            retVal = new String(Base64.encode(array, 2));
        } catch (Exception e) {

        }

        return retVal;
    }

    public static String sha1Hex(String text) {
        // Blank input returns null, as does any digest or encoding failure.
        if (isBlank(text)) return null;
        String hex = null;
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(text.getBytes("UTF-8"));

            byte[] mdbytes = md.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mdbytes.length; i++) {
                // Each of the 20 SHA-1 digest bytes is formatted separately and appended in digest
                // order.
                sb.append(String.format("", Byte.valueOf(mdbytes[i])));
            }
            hex = sb.toString();

            return hex;
        } catch (Exception e) {

        }

        return hex;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");


            Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});

            // Calls the static SystemProperties.get through reflection; where the class or method
            // is absent, as off Android, defaultValue is returned.
            value = (String) get.invoke(null, new Object[]{key, defaultValue});
        } catch (Exception localException) {
        }
        return value;
    }

    /**
     * A null map, a missing key or a null value all give defaultValue.
     */
    public static String getMapValue(Map<String, String> mapData, String keyName, String defaultValue) {
        if (mapData != null) {
            String valueString = (String) mapData.get(keyName);
            if (valueString != null) {
                defaultValue = valueString;
            }
        }
        return defaultValue;
    }

    public static String gzipWithLengthBase64(String text) {
        String retVal = "";

        try {
            // The prefix is text.length() in chars, not in UTF-8 bytes, stored as 4 little-endian
            // bytes. E.g. length 5 gives 05 00 00 00, even when the text encodes to more bytes.
            byte[] lBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();

            ByteArrayOutputStream gosbyteout = new ByteArrayOutputStream(text.length());
            GZIPOutputStream gos = new GZIPOutputStream(gosbyteout);
            gos.write(text.getBytes("UTF-8"));
            gos.close();
            gosbyteout.close();

            // The output is the 4-byte prefix followed by the complete gzip stream.
            byte[] zipByteArray = new byte[4 + gosbyteout.toByteArray().length];

            System.arraycopy(lBytes, 0, zipByteArray, 0, 4);
            System.arraycopy(gosbyteout.toByteArray(), 0, zipByteArray, 4, gosbyteout.toByteArray().length);
            // Flag 8 is Base64.URL_SAFE, which uses - and _ in place of + and /; a null text fails
            // above, so an empty string is returned.
            retVal = Base64.encodeToString(zipByteArray, 8);
        } catch (Exception e) {
        }
        return retVal;
    }
}
