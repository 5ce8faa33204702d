package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the type of a custom
 * location marker. The callers pass none, so the plain MapView draws its own dot.
 */
public final class BitmapDescriptor {
    private BitmapDescriptor() {
    }
}
