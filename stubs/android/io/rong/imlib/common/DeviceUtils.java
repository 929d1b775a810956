// Stand-in for the RongCloud IM SDK: a one-line description of the device.
package io.rong.imlib.common;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static String getPhoneInformation(Context context) {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE
                + "|API " + Build.VERSION.SDK_INT + "|" + context.getPackageName();
    }
}
