// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode); the served release is AndroidX-only.
package com.blankj.utilcode.util;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with an app-wide text colour and gravity.
 */
public final class ToastUtils {

    private static final int UNSET = -1;

    private static int msgColor = UNSET;
    private static int gravity = UNSET;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    public static void setMsgColor(int color) {
        msgColor = color;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showLong(CharSequence text) {
        // Shows on the calling thread and cancels no earlier toast, unlike the library.
        Toast toast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG);
        if (gravity != UNSET) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        // Text toasts of newer targets have no view of their own to colour.
        View view = toast.getView();
        if (msgColor != UNSET && view != null) {
            ((TextView) view.findViewById(android.R.id.message)).setTextColor(msgColor);
        }
        toast.show();
    }
}
