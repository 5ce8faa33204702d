package com.alipay.securitycore.client.module.storage;

import android.os.Environment;

/**
 * Stand-in for the Alipay security SDK's external-storage check: true while external storage is
 * mounted.
 */
public final class ExternalStorage {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
