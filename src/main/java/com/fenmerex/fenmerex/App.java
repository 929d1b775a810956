/*
 * Sets up the application: after the base class initialises, toast text is made black and toasts
 * are centred on the screen.
 */
package com.fenmerex.fenmerex;

import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.tordefen.lib_common.base.BaseApplication;

public class App extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.setMsgColor(getResources().getColor(R.color.upsdk_black));
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);

    }
}
