/*
 * Keeps one process-wide token record in static fields (token, clientId, clientKey, extraDataA,
 * extraDataB), plus a map of tokens per namespace. restore and restoreFull load the record from
 * snapshot objects, snapshot() captures it, and clearAll resets everything to empty strings.
 * isCacheExpired reads an expiry interval and a last-update time from CacheMeta and compares them
 * with the current clock. The synchronized methods all lock TokenCache.class, so they run one at a
 * time.
 */
package com.alipay.apmobilesecuritysdk.cache;

import android.content.Context;

import com.alipay.logger.file.FileLogger;
import com.alipay.logger.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public final class TokenCache {
    /**
     * Every field starts as an empty string rather than null, and clearAll puts them back to that
     * same state.
     */
    private static String token = "";
    private static String clientId = "";
    private static String clientKey = "";
    private static String extraDataA = "";
    private static String extraDataB = "";
    /**
     * Keys are "apdidTokenCache" plus the namespace, so "a" is stored under "apdidTokenCachea";
     * getCachedToken and putCachedToken must build the key the same way.
     */
    private static Map<String, String> tokenMap = new HashMap<>();

    public static synchronized String getCachedToken(String namespace) {
        String key = "apdidTokenCache" + namespace;
        // A missing key gives an empty string, and so does a stored value that
        // CommonUtils.isNotBlank rejects, so callers can test for emptiness.
        String token = "";
        if (tokenMap.containsKey(key)) {
            token = tokenMap.get(key);
            if (!CommonUtils.isNotBlank(token)) {
                token = "";
            }
        }
        return token;
    }

    public static synchronized void init() {
    }

    /**
     * Copies only token, clientId and clientKey; extraDataA and extraDataB keep their current
     * values, and a null snapshot changes nothing.
     */
    public static synchronized void restore(TokenSnapshot snapshot) {
        if (snapshot != null) {
            token = snapshot.token;
            clientId = snapshot.clientId;
            clientKey = snapshot.clientKey;
        }
    }

    /**
     * Copies all five fields, which makes it the counterpart of snapshot().
     */
    public static synchronized void restoreFull(TokenSnapshotFull snapshot) {
        if (snapshot != null) {
            token = snapshot.token;
            clientId = snapshot.clientId;
            extraDataA = snapshot.extraDataA;
            extraDataB = snapshot.extraDataB;
            clientKey = snapshot.clientKey;
        }
    }

    /**
     * Any earlier value for the same namespace is replaced.
     */
    public static synchronized void putCachedToken(String namespace, String value) {
        String key = "apdidTokenCache" + namespace;
        if (tokenMap.containsKey(key)) {
            tokenMap.remove(key);
        }
        tokenMap.put(key, value);
    }

    // Returns true while the last update lies within the expiry interval (one day unless configured).
    public static synchronized boolean isCacheExpired(Context context, String key) {
        // The default interval is used when CacheMeta returns a negative value or throws; with an
        // interval of 0 the method always returns false, since the absolute difference is never
        // below 0.
        long expiry = 86400000;
        try {
            long ttlFromMeta = CacheMeta.getExpiryInterval(context);
            if (ttlFromMeta >= 0) {
                expiry = ttlFromMeta;
            }
        } catch (Throwable ignored) {

        }

        try {
            long lastUsed = CacheMeta.getUpdateTime(context, key);
            // abs means a stored time in the future counts by its distance too; with the default
            // interval, an update 2 hours ago gives 7,200,000 < 86,400,000, so the result is true.
            return Math.abs(System.currentTimeMillis() - lastUsed) < expiry;
        } catch (Throwable throwable) {
            FileLogger.logThrowable(throwable);
        }

        // Reached only when reading the update time threw; that error is logged first.
        return false;
    }

    public static synchronized String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static synchronized String getClientId() {
        return clientId;
    }

    public static void setClientId(String value) {
        clientId = value;
    }

    public static synchronized String getExtraDataA() {
        return extraDataA;
    }

    public static void setClientKey(String value) {
        clientKey = value;
    }

    public static synchronized String getExtraDataB() {
        return extraDataB;
    }

    public static void setExtraDataA(String value) {
        extraDataA = value;
    }

    public static synchronized String getClientKey() {
        return clientKey;
    }

    public static void setExtraDataB(String value) {
        extraDataB = value;
    }

    public static synchronized TokenSnapshotFull snapshot() {
        // Reads all five fields under the class lock and wraps them in a new object; restoreFull
        // can later copy them back.
        return new TokenSnapshotFull(token, clientId, clientKey, extraDataA, extraDataB);
    }

    public static void clearAll() {
        tokenMap.clear();
        token = "";
        clientId = "";
        extraDataA = "";
        extraDataB = "";
        clientKey = "";
    }
}
