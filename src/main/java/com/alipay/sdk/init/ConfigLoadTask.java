/*
 * Runnable that fetches a config through ConfigFetcher, applies the result to the shared SdkConfig
 * and persists it; any Throwable is logged to file rather than propagated, so a failed fetch does
 * not reach the calling thread.
 */
package com.alipay.sdk.init;

import android.content.Context;

import com.alipay.logger.file.FileLogger;
import com.alipay.sdk.Ilil.iIu4e28LLL1;
import com.alipay.sdk.net.request.ConfigFetcher;

class ConfigLoadTask implements Runnable {

    final SdkConfig config;
    final Context context;

    ConfigLoadTask(SdkConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ConfigFetcher fetcher = new ConfigFetcher();
            iIu4e28LLL1 configLetter = fetcher.fetch(context);
            // A null fetch result skips both update and save, so the stored config stays as it
            // was.
            if (configLetter != null) {
                config.update(configLetter.ILil());
                // Saving comes after update so the persisted copy holds the fetched values.
                config.save();
            }
        } catch (Throwable e) {
            FileLogger.logThrowable(e);
        }
    }
}
