/*
 * Map screen that shows the device's position and lets the user move the marker by tapping.
 * initViews turns on the map's location layer in following mode and routes BaiDuLocationManager
 * fixes into updateLocation. It then either starts locating or asks for permission, and the
 * PermissionCallback methods start or stop locating once the answer comes back. A map tap replaces
 * the shown location with the tapped point, and onDestroy tears down the location manager and then
 * the map.
 */
package com.zennonex.memento.view.address;

import android.Manifest;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.MementoListSource;
import com.zennonex.memento.view.location.BaiDuLocationManager;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener,PermissionCallback {
    private BaiduMap baiduMap;
    private BaiDuLocationManager locationManager;

    @Bind(R.id.mapView)
    MapView mMapView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initViews() {
        baiduMap = mMapView.getMap();
        locationManager = new BaiDuLocationManager(this);
        // Each fix goes to updateLocation, which only draws it; nothing here stores the position.
        locationManager.setListener(location -> updateLocation(location));
        // 配置定位图层显示方式
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null, 0xAAFFFF88, 0xAA00FF00);
        // Enables the location layer that setMyLocationData draws on, using the configuration
        // above, whose following mode keeps the map on the shown position.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfiguration(myLocationConfiguration);
        // Starts locating or asks for permission; see the method below.
        setTransparentStatusBar();
    }

    private void updateLocation(BDLocation location) {
        // Fixes may arrive after the activity is destroyed, when the map has already been cleared;
        // the guard skips them then.
        if(!isDestroyed()) {
            // 显示实时定位图层
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(data);
        }
    }

    @Override
    protected void initListeners() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped point becomes the shown location; accuracy 0.1 keeps the accuracy
                // circle around it tiny.
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(0.1f)
                        .direction(100)
                        .latitude(latLng.latitude)
                        .longitude(latLng.longitude).build();
                baiduMap.setMyLocationData(data);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                MementoListSource.log("onMapPoiClick","  -- "+ mapPoi.getName() + "  --  " + mapPoi.getUid());
                return false;
            }
        });
    }

    @Override
    @OnClick({R.id.ib_back,R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void setTransparentStatusBar() {
        // 有定位权限则开始定位，否则申请权限
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.startLocation();
        } else {
            PermissionUtils.requestPermissions(this, 4, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }
    @Override
    public void onGranted() {
        locationManager.startLocation();
        MementoListSource.log("onAllow", "获得权限");
    }

    @Override
    public void onDenied() {
        locationManager.stopLocation();
        MementoListSource.log("onRefuse", "没有权限");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils together with this activity as its
        // PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location manager is released and the location layer switched off before the map view
        // itself is destroyed; mMapView is then nulled so nothing uses the destroyed view.
        locationManager.release();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        if(mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}
