package com.tencent.open.log;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Stand-in for the QQ Open SDK's log helpers: the level filter, the check for credentials in a
 * message, and the free space of external storage.
 */
public final class LogUtils {

    private static final String[] SENSITIVE_KEYS = {"access_token", "pay_token", "openid", "pfkey"};

    /**
     * A message is sensitive when it carries one of the sign-in credentials the SDK receives.
     */
    public static boolean isSensitive(String msg) {
        String text = msg.toLowerCase(Locale.US);
        for (String key : SENSITIVE_KEYS) {
            if (text.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public static final class LevelFilter {
        /**
         * True when every flag of level is set in the configured mask.
         */
        public static boolean isLevelEnabled(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static final class StorageInfo {
        private final long availableSize;

        StorageInfo(long availableSize) {
            this.availableSize = availableSize;
        }

        public long getAvailableSize() {
            return availableSize;
        }
    }

    public static final class StorageInfoProvider {
        /**
         * The external storage's free bytes, or null while it is not mounted.
         */
        public static StorageInfo getStorageInfo() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return new StorageInfo(stat.getAvailableBytes());
        }
    }
}
