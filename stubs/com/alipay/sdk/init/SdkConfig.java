package com.alipay.sdk.init;

/**
 * Stand-in for the Alipay SDK's dynamic configuration that ConfigLoadTask refreshes: update takes
 * the body of the fetched config letter, save keeps it.
 */
interface SdkConfig {
    void update(String body);

    void save();
}
