/*
 * Stores and reads encrypted strings in named SharedPreferences files. putSecureValue encrypts
 * with CryptoUtils under the password from decodeHiddenString and saves the hex. getSecureValue
 * loads that hex and decrypts it with the same password, so values written here or by PrefsWriter
 * read back as plaintext. Both methods lock SecureStore.class, which is not the lock
 * PrefsWriter.saveEncrypted holds.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.storage;

import android.content.Context;

import com.alipay.logger.util.CommonUtils;
import com.alipay.ILil.IL1Iii.IL1Iii.IL1Iii.crypto.CryptoUtils;

import java.util.HashMap;

public class SecureStore
{
    /**
     * Returns null for a null context, a blank name or key, a missing entry, a failed decryption,
     * or any Throwable.
     */
    public static String getSecureValue(final Context context, final String name, final String key) {
        synchronized (SecureStore.class) {
            String decrypt = null;
            if (context != null) {
                if (!CommonUtils.isBlank(name)) {
                    if (!CommonUtils.isBlank(key)) {
                        try {
                            // A missing key returns the default, and the blank check below treats
                            // that as nothing stored.
                            final String string2 = SharedPrefsHelper.getString2(context, name, key, "");
                            if (!CommonUtils.isBlank(string2)) {
                                decrypt = CryptoUtils.decrypt(CryptoUtils.decodeHiddenString(), string2);
                            }
                        }
                        catch (Throwable t) {}
                    }
                }
            }
            return decrypt;
        }
    }
    
    public static void putSecureValue(final Context context, final String name, final String key, final String value) {
        synchronized (SecureStore.class) {
            if (!CommonUtils.isBlank(name)) {
                if (!CommonUtils.isBlank(key)) {
                    if (context != null) {
                        try {
                            final String password = CryptoUtils.decodeHiddenString();
                            // A null result from encrypt is passed on to putStrings as the stored
                            // value.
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
}
