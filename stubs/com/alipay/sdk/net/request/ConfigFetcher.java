package com.alipay.sdk.net.request;

import android.content.Context;

import com.alipay.sdk.Ilil.iIu4e28LLL1;

/**
 * Stand-in for the Alipay SDK's config request to its gateway (ApiConfig.gatewayUrl). Plain: the
 * Alipay gateway is not reached from this build, so no config letter comes back (null), and
 * ConfigLoadTask leaves the config as it is.
 */
public class ConfigFetcher {

    public iIu4e28LLL1 fetch(Context context) {
        return null;
    }
}
