/*
 * Receives each location result that BaiDuLocationManager forwards to its listener.
 */
package com.zennonex.memento.view.location;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    void onLocationReceived(BDLocation location);
}
