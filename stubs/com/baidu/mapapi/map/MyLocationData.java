package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationData: the location the location
 * layer shows, with its accuracy in metres and direction in degrees.
 */
public class MyLocationData {

    final double latitude;
    final double longitude;
    final float accuracy;
    /**
     * direction is kept, but MapView never draws it, unlike the Baidu layer's direction arrow.
     */
    final float direction;

    private MyLocationData(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
