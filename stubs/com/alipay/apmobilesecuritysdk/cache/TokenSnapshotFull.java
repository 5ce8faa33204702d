package com.alipay.apmobilesecuritysdk.cache;

/**
 * Stand-in for the Alipay security SDK's full token record (TokenCache.snapshot / restoreFull): a
 * TokenSnapshot with the two extra data fields.
 */
public class TokenSnapshotFull extends TokenSnapshot {
    public String extraDataA;
    public String extraDataB;

    public TokenSnapshotFull(String token, String clientId, String clientKey, String extraDataA, String extraDataB) {
        this.token = token;
        this.clientId = clientId;
        this.clientKey = clientKey;
        this.extraDataA = extraDataA;
        this.extraDataB = extraDataB;
    }
}
