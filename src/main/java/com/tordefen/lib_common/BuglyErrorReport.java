/*
 * Sends a non-fatal report to Bugly: device information from DeviceUtils is put in front of the
 * caller's text, and the result is posted as a caught Throwable.
 */
package com.tordefen.lib_common;

import com.tordefen.lib_common.base.BaseApplication;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imlib.common.DeviceUtils;

public class BuglyErrorReport {


    public static void report(String mapInfo) {

        mapInfo = "" + DeviceUtils.getPhoneInformation(BaseApplication.getAppContext()) + " " + mapInfo;

        Throwable ex = new Throwable(mapInfo);
        CrashReport.postCatchedException(ex);  // bugly会将这个throwable上报
    }

}
