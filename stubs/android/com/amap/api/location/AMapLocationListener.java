// Stand-in for AMap's location SDK (com.amap.api:location): the location fix is a device that can't
// be had here.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
