package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener: receives each fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
