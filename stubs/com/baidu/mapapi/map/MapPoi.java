package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a named place on the map. The
 * plain MapView has no places, so none is ever tapped.
 */
public class MapPoi {
    private String name;
    private String uid;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
