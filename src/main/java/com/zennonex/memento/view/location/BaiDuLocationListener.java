/*
 * Adapts the location SDK's listener interface to BaiDuLocationManager: each location result the
 * SDK delivers is passed straight to the manager's updateLocation, which caches it and notifies
 * any callback.
 */
package com.zennonex.memento.view.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class BaiDuLocationListener implements BDLocationListener {
    private final BaiDuLocationManager manager;

    private BaiDuLocationListener(BaiDuLocationManager manager) {
        this.manager = manager;
    }

    public static BDLocationListener create(BaiDuLocationManager manager) {
        return new BaiDuLocationListener(manager);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        manager.updateLocation(bdLocation);
    }
}
