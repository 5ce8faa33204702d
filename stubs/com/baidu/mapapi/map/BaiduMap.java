package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (not on Maven Central), plain:
 * the state of a MapView, its location layer and its tap listener.
 */
public class BaiduMap {

    /**
     * 地图单击事件
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    boolean myLocationEnabled;
    MyLocationConfiguration configuration;
    MyLocationData data;
    OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.configuration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        this.data = data;
        view.follow(data);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 清空地图所有的覆盖物
     */
    public void clear() {
        this.data = null;
        view.invalidate();
    }
}
