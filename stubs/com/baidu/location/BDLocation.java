package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not on Maven Central): one
 * fix, latitude and longitude in degrees and its radius in metres. A failed fix carries
 * 4.9E-324, as the SDK gives for "no value".
 */
public class BDLocation {

    /**
     * No getLocType here, unlike Baidu's; only the coordinates show failure.
     */
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
