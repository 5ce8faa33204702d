/*
 * Removes a JVM system property and returns its former value (null if it was unset); a Throwable
 * such as a SecurityException returns an empty string instead.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.storage;

public final class PropertyClearer
{
    public static String clearProperty(final String property) {
        try {
            return System.clearProperty(property);
        }
        catch (Throwable t) {}
        return "";
    }
}
