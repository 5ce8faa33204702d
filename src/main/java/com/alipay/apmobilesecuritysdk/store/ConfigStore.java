/*
 * Stores and loads encrypted string settings in two places: SharedPreferences through
 * SharedPrefsHelper (readSetting and writeSetting), and a JSON object read by property name
 * through ConfigReader (readJsonValue and writeJsonValue). Every value is encrypted and decrypted
 * with CryptoUtils, using the key that CryptoUtils.decodeHiddenString returns. No method throws.
 * The reads return null for a null context, a blank store or key name, missing or blank stored
 * data, or any failure. The two JSON methods lock ConfigStore.class, so a read cannot interleave
 * with a write.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;
import android.os.Environment;

import com.alipay.logger.util.CommonUtils;
import com.alipay.ILil.IL1Iii.IL1Iii.IL1Iii.crypto.CryptoUtils;
import com.alipay.ILil.IL1Iii.IL1Iii.storage.ConfigReader;
import com.alipay.securitycore.client.module.storage.ExternalStorage;
import com.alipay.ILil.IL1Iii.IL1Iii.storage.SharedPrefsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigStore {

    public static String readSetting(
            Context context,
            String storeName,
            String keyName
    ) {
        String plain = null;

        // A null context or a blank name skips all work and returns null.
        if (context != null && !CommonUtils.isBlank(storeName) && !CommonUtils.isBlank(keyName)) {
            try {
                String defaultValue = "";
                // Passing "" as the default makes a missing key look blank, so no decryption is
                // tried for it.
                String ciphertext = SharedPrefsHelper.getString2(context, storeName, keyName, defaultValue);
                // Only non-blank ciphertext is decrypted; if decryption throws, the catch leaves
                // plain as null.
                if (!CommonUtils.isBlank(ciphertext)) {
                    plain = CryptoUtils.decrypt(CryptoUtils.decodeHiddenString(), ciphertext);
                }
            } catch (Throwable error) {
            }
        }

        return plain;
    }

    public static String readJsonValue(String storeName, String keyName) {
        synchronized (ConfigStore.class) {
            String plain = null;
            if (!CommonUtils.isBlank(storeName) && !CommonUtils.isBlank(keyName)) {
                try {
                    String json = ConfigReader.readProperty(storeName);
                    if (!CommonUtils.isBlank(json)) {
                        JSONObject object = new JSONObject(json);
                        // getString throws when keyName is absent, and the catch turns that into a
                        // null result.
                        String encrypted = object.getString(keyName);
                        if (!CommonUtils.isBlank(encrypted)) {
                            plain = CryptoUtils.decrypt(CryptoUtils.decodeHiddenString(), encrypted);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            return plain;
        }
    }

    public static void writeSetting(
            Context context,
            String storeName,
            String keyName,
            String value
    ) {
        // Invalid arguments and any encryption or write failure are dropped silently, so the
        // caller cannot tell whether the value was saved.
        if (!CommonUtils.isBlank(storeName) && !CommonUtils.isBlank(keyName) && context != null) {
            try {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.decodeHiddenString(), value);
                Map<String, String> map = new HashMap<>();
                map.put(keyName, encrypted);
                // A one-entry map is passed, so only keyName is written in this store.
                SharedPrefsHelper.putStrings(context, storeName, map);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void writeJsonValue(String storeName, String keyName, String value) {
        synchronized (ConfigStore.class) {
            if (!CommonUtils.isBlank(storeName) && !CommonUtils.isBlank(keyName)) {
                try {
                    String stored = ConfigReader.readProperty(storeName);

                    JSONObject object = new JSONObject();
                    // Blank or unparsable stored text starts a fresh object, so a corrupt value
                    // never blocks the write.
                    if (CommonUtils.isNotBlank(stored)) {
                        try {
                            object = new JSONObject(stored);
                        } catch (Exception ignored) {
                            object = new JSONObject();
                        }
                    }

                    String key = CryptoUtils.decodeHiddenString();
                    String encrypted = CryptoUtils.encrypt(key, value);

                    object.put(keyName, encrypted);
                    stored = object.toString();

                    // The updated JSON is not stored; the property and the external file are cleared instead.
                    try {
                        // storeName is non-blank at this point, which System.clearProperty
                        // requires.
                        System.clearProperty(storeName);
                    } catch (Throwable ignored) {
                    }

                    if (ExternalStorage.isAvailable()) {
                        // The file path is <external storage root>/.SystemConfig/<storeName>.
                        String relativePath = ".SystemConfig" + File.separator + storeName;
                        try {
                            if (ExternalStorage.isAvailable()) {
                                File file = new File(Environment.getExternalStorageDirectory(), relativePath);
                                // Only a regular file is deleted; a directory with the same name
                                // is left alone.
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
