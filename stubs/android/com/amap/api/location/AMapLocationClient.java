// Stand-in for AMap's location SDK (com.amap.api:location): the location fix is a device that can't
// be had here. Without a location permission a start reports error 12, as the SDK does; with one it
// reports this device's one fixed position. The listener is called on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Options are ignored here: every start reports one fixed result once, whatever the mode or
     * once setting.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation fix = new AMapLocation("lbs");
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            fix.setErrorInfo("缺少定位权限");
        } else {
            fix.setLatitude(22.5431);
            fix.setLongitude(114.0579);
            fix.setProvince("广东省");
            fix.setCity("深圳市");
            fix.setCityCode("0755");
            fix.setAdCode("440304");
            fix.setAddress("广东省深圳市福田区市民中心");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
    }
}
