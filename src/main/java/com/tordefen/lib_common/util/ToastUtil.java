/*
 * Shows short or long toasts from the application context, either at the default spot or moved to
 * the center or top of the screen.
 */
package com.tordefen.lib_common.util;

import android.view.Gravity;
import android.widget.Toast;

import com.tordefen.lib_common.base.BaseApplication;

public class ToastUtil {

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT, -1);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG, -1);
    }

    public static void showShortToastCenter(String msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showLongToastCenter(String msg) {
        show(msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void showLongToastTop(String msg) {
        show(msg, Toast.LENGTH_LONG, Gravity.TOP);
    }

    private static void show(String msg, int duration, int gravity) {
        Toast toast = Toast.makeText(BaseApplication.getAppContext(), msg, duration);
        // -1 is the marker for keeping the default position. Any other gravity is applied with
        // zero offsets.
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
