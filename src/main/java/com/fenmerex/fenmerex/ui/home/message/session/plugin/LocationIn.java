/*
 * Replaces the chat toolbar's default location plugin with its own icon and title, and puts a
 * runtime permission request in front of opening SendPositionActivity. The picked place comes back
 * through onActivityResult, which logs it and leaves the handling of the returned intent to the
 * parent DefaultLocationPlugin.
 */
package com.fenmerex.fenmerex.ui.home.message.session.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.tordefen.lib_common.util.LogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.message.session.SendPositionActivity;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;

public class LocationIn extends DefaultLocationPlugin {

    /**
     * Created lazily on the first click from that click's fragment, then reused for every later
     * click.
     */
    private RxPermissions rxPermission;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.positioning);
    }

    @Override
    public String obtainTitle(Context context) {
        return "定位";
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        if (rxPermission == null) {
            rxPermission = new RxPermissions(currentFragment);
        }
        // RxPermissions emits a single true only when all three permissions are granted, and false
        // if any is refused.
        rxPermission.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // On refusal nothing happens: no screen opens and this code shows no
                        // message.
                        if (aBoolean) {
                            Intent intent = new Intent(currentFragment.getActivity(), SendPositionActivity.class);
                            // Request code 1 routes the result back to this plugin's
                            // onActivityResult, which hands it on to send the place.
                            extension.startActivityForPluginResult(intent, 1, LocationIn.this);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Logs only the request code and intent before delegating; the result code is not logged.
        LogUtil.i("LocationIn====" + i + intent);
        super.onActivityResult(i, i1, intent);
    }
}
