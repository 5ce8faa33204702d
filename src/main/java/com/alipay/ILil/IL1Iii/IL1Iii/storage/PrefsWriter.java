/*
 * Encrypts a value with CryptoUtils under the password from decodeHiddenString and stores the hex
 * under one key in the named SharedPreferences file. A blank name or key, a null context, or any
 * Throwable makes the call do nothing. The method is synchronized on PrefsWriter's class, so saves
 * through it run one at a time.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.storage;

import android.content.Context;

import com.alipay.logger.util.CommonUtils;
import com.alipay.ILil.IL1Iii.IL1Iii.IL1Iii.crypto.CryptoUtils;

import java.util.HashMap;

public final class PrefsWriter
{
    public static synchronized void saveEncrypted(final Context context, final String name, final String key, final String value) {
        if (!CommonUtils.isBlank(name)) {
            if (!CommonUtils.isBlank(key)) {
                if (context != null) {
                    try {
                        final String password = CryptoUtils.decodeHiddenString();
                        // If encrypt returns null, the null is written for the key, which
                        // SharedPreferences treats as removing it.
                        final String encrypt = CryptoUtils.encrypt(password, value);
                        final HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put(key, encrypt);
                        SharedPrefsHelper.putStrings(context, name, hashMap);
                    }
                    catch (Throwable t) {}
                }
            }
        }
    }
}
