package com.alipay.apmobilesecuritysdk.cache;

/**
 * Stand-in for the Alipay security SDK's stored token record that TokenCache.restore reads: the
 * token with the client id and key it was issued to.
 */
public class TokenSnapshot {
    public String token;
    public String clientId;
    public String clientKey;
}
