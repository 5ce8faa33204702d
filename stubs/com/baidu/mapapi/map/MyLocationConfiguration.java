package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the location
 * layer shows: FOLLOWING keeps the location in the middle of the map; the accuracy circle is
 * filled with one colour and stroked with the other.
 */
public class MyLocationConfiguration {

    /**
     * Only FOLLOWING exists here; Baidu's enum also has NORMAL and COMPASS.
     */
    public enum LocationMode {
        FOLLOWING
    }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor marker;
    final int accuracyCircleFillColor;
    final int accuracyCircleStrokeColor;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.marker = marker;
        this.accuracyCircleFillColor = accuracyCircleFillColor;
        this.accuracyCircleStrokeColor = accuracyCircleStrokeColor;
    }
}
