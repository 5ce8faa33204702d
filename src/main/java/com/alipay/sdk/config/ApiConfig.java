/*
 * Holds public static, non-final settings that other code reads and may reassign at runtime: a
 * gateway address, a public key string and an on/off flag.
 */
package com.alipay.sdk.config;

public class ApiConfig {

    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";
    /**
     * Starts false, so the feature it guards stays off until some caller sets it.
     */
    public static boolean enabled = false;
}
