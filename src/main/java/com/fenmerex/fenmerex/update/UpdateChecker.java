/*
 * Offers two static entry points that each start a new CheckUpdateTask on a non-null context. The
 * dialog path passes 1 and true, and the notification path passes 2 and false. A null context
 * starts no task and only writes an error log.
 */
package com.fenmerex.fenmerex.update;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {

    /**
     * 检测更新，有新版本则以弹窗的形式供用户选择
     */
    public static void checkForDialog(Context context) {
        if (context != null) {
            new CheckUpdateTask(context, 1, true).execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }

    /**
     * 检测更新，有新版本则以通知栏得形式显示通知给用户
     */
    public static void checkForNotification(Context context) {
        if (context != null) {
            new CheckUpdateTask(context, 2, false).execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }
}
