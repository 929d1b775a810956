// Stand-in for AMap's search SDK (com.amap.api:search), which needs AMap's servers: a place's photo.
package com.amap.api.services.poisearch;

public class Photo {
    private String url;

    public String getUrl() {
        return url;
    }
}
