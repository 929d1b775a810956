/*
 * Camera counterpart of the album plugin, with its own icon and title. A tap opens
 * TakingPicturesActivity as a plugin result activity through the extension. Whatever it returns is
 * logged by request code and then handed unchanged to the parent ImagePlugin, which decides how
 * the picture is sent.
 */
package com.fenmerex.fenmerex.ui.home.message.session.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.tordefen.lib_common.util.LogUtil;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.image.TakingPicturesActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;

public class TakingPicturesIn extends ImagePlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.taking_pictures);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        Intent intent = new Intent(
                currentFragment.getActivity(), TakingPicturesActivity.class);
        // Uses the same request code 23 as the album plugin; the result comes back here and is
        // handed on to send the picture.
        extension.startActivityForPluginResult(intent, 23, this);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Logs the request code only; the result code and intent are not logged.
        LogUtil.i(i + "");
        super.onActivityResult(i, i1, intent);
    }
}
