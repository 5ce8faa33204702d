package com.alipay.apmobilesecuritysdk.cache;

import android.content.Context;

import com.alipay.ILil.IL1Iii.IL1Iii.storage.SharedPrefsHelper;

/**
 * Stand-in for the Alipay security SDK's cache bookkeeping that TokenCache.isCacheExpired reads:
 * the expiry interval and the time each key was last updated, both in milliseconds, kept in the
 * "alipay_cache_meta" preferences. A missing expiry interval reads as -1 (not configured), a
 * missing update time as 0.
 */
public final class CacheMeta {
    private static final String STORE = "alipay_cache_meta";

    public static long getExpiryInterval(Context context) {
        return Long.parseLong(SharedPrefsHelper.getString2(context, STORE, "expiryInterval", "-1"));
    }

    public static long getUpdateTime(Context context, String key) {
        return Long.parseLong(SharedPrefsHelper.getString2(context, STORE, "updateTime_" + key, "0"));
    }
}
