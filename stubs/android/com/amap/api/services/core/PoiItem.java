// Stand-in for AMap's search SDK (com.amap.api:search), which needs AMap's servers: one place as the
// stub server's poiSearch answers it (plain fields, so Gson can write and read it back).
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;

import java.util.List;

public class PoiItem {
    private String title;
    private String snippet;
    private String cityName;
    private String adName;
    private LatLonPoint latLonPoint;
    private int distance = -1;
    private List<Photo> photos;

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public String toString() {
        return title;
    }
}
