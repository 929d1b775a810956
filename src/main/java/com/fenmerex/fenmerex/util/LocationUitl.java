/*
 * Takes a single location fix with the AMap location SDK, reports it to the server and hands the
 * result to the caller through the LocationIn callback. Every call to positioning creates a fresh
 * client, set up for one fix in the requested mode. The listener copies the fix into a
 * LocationInfo and posts it with addPosition. The callback gets the LocationInfo only when the
 * server accepts the report, and gets null when the fix fails, the server rejects it or the
 * request errors.
 */
package com.fenmerex.fenmerex.util;

import android.annotation.SuppressLint;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.map.LocationInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位
 */

public class LocationUitl {
    /**
     * Single instance shared by all callers; the volatile field and double-checked locking in
     * getInstance create it once.
     */
    private static volatile LocationUitl singleton;

    private LocationUitl() {
    }

    public static LocationUitl getInstance() {
        if (singleton == null) {
            synchronized (LocationUitl.class) {
                if (singleton == null) {
                    singleton = new LocationUitl();
                }
            }
        }
        return singleton;
    }


    /**
     * @param locationMode 定位模式
     * @param locationIn   位置返回
     */
    public void positioning(AMapLocationClientOption.AMapLocationMode locationMode, final LocationIn locationIn) {

        // Login info is read once, when positioning is called, and reused when the fix arrives, so
        // the report carries the user who was logged in at the start.
        final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        AMapLocationClientOption mLocationOption = null;
        //初始化定位
        AMapLocationClient mLocationClient = new AMapLocationClient(BaseApplication.getAppContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                final LocationInfo locationInfo = new LocationInfo();
                // A null location is ignored entirely, and in that case the callback is never
                // called.
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果并上报位置
                        locationInfo.setAddress(aMapLocation.getAddress());
                        locationInfo.setCity(aMapLocation.getCity());
                        locationInfo.setCityCode(aMapLocation.getCityCode());
                        locationInfo.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                        locationInfo.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                        locationInfo.setProvince(aMapLocation.getProvince());
                        // AMap's area code is stored as the province code.
                        locationInfo.setProvinceCode(aMapLocation.getAdCode());

                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put("site", locationInfo.getAddress());
                        stringMap.put("longitude", locationInfo.getLongitude());
                        stringMap.put("latitude", locationInfo.getLatitude());
                        // The sign is the MD5 of longitude, user id, latitude and address joined
                        // in that order, with each coordinate in its String.valueOf text.
                        stringMap.put("sign", MD5Util.md5(locationInfo.getLongitude() + userLoginInfo.getAppUser().getId() + locationInfo.getLatitude() + locationInfo.getAddress()));
                        stringMap.put("token", userLoginInfo.getAppUser().getToken());
                        stringMap.put("userId", userLoginInfo.getAppUser().getId());
                        stringMap.put("province", locationInfo.getProvince());
                        stringMap.put("city", locationInfo.getCity());
                        // The request runs on the IO scheduler and its result is delivered on the
                        // main thread, so the caller's callback runs on the UI thread.
                        MLhttp.getInstance().getApiService().addPosition(stringMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new AppHttpCall<ReqInfo<String>>() {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        if (stringReqInfo.isSuccessful())
                                            locationIn.onLocationChanged(locationInfo);
                                        else
                                            locationIn.onLocationChanged(null);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        locationIn.onLocationChanged(null);
                                    }
                                });
                    } else {
                        // A non-zero error code is logged along with its message and reported to
                        // the caller as null, without contacting the server.
                        LogUtil.i("location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        locationIn.onLocationChanged(null);
                    }
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption.setLocationMode(locationMode);

        // One-shot mode: the client delivers a single fix and does not keep updating.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Callback for positioning; it gets the reported location, or null on any of the failures
     * handled above.
     */
    public interface LocationIn {
        void onLocationChanged(LocationInfo locationInfo);
    }


}
