/*
 * Reads the status bar height in pixels from the platform's dimension resource, or 0 when the
 * device defines none.
 */
package com.tordefen.lib_common.util;

import android.content.res.Resources;

import com.tordefen.lib_common.base.BaseApplication;

public class ScreenUtil {
    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getAppContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
