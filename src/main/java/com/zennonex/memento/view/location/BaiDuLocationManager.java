/*
 * Wraps one LocationClient for the app. The constructor builds the client on the application
 * context, applies the request options and registers a forwarding listener, so results flow from
 * the SDK through BaiDuLocationListener into updateLocation and on to an optional
 * LocationCallback. Callers pair startLocation with stopLocation, and call release once to
 * unregister the listener and drop the client.
 */
package com.zennonex.memento.view.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class BaiDuLocationManager {
    private LocationClient client;
    private BDLocation location;
    private BDLocationListener locationListener;
    private LocationCallback listener;

    private LocationClientOption.LocationMode locationMode = LocationClientOption
            .LocationMode.Hight_Accuracy;

    public BaiDuLocationManager(Context context) {
        client = new LocationClient(context.getApplicationContext());
        configureOption();
        locationListener = BaiDuLocationListener.create(this);
        client.registerNotifyLocationListener(locationListener);
    }

    /**
     * Every result is cached in location, but the callback is told only if one was set, so results
     * that arrive before setListener are kept and not delivered.
     */
    void updateLocation(BDLocation location) {
        this.location = location;
        if (listener != null) {
            listener.onLocationReceived(this.location);
        }
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * restart runs on every call, so calling this on a running client forces a fresh request
     * instead of doing nothing.
     */
    public void startLocation() {
        if (!isStarted()) {
            client.start();
        }
        client.restart();
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public void stopLocation() {
        if (isStarted()) {
            client.stop();
        }
    }

    public void release() {
        if (client != null) {
            client.unRegisterLocationListener(locationListener);
            client = null;
        }
    }

    private void configureOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType("bd09ll");
        // request a new location every three hours
        option.setScanSpan(60 * 60 * 3000);
        option.setIsNeedAddress(true);

        client.setLocOption(option);
    }
}
