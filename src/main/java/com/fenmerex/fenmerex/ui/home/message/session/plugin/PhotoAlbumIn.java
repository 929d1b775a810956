/*
 * Swaps the chat toolbar's image plugin for an album picker with its own icon and title. A tap
 * opens MyMultiImageSelectorActivity set up to pick several pictures with no camera entry. The
 * selection returns through onActivityResult, which passes it unchanged to the parent ImagePlugin
 * to send.
 */
package com.fenmerex.fenmerex.ui.home.message.session.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.image.MyMultiImageSelectorActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;

public class PhotoAlbumIn extends ImagePlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.photo_album);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        Intent intent = new Intent(
                currentFragment.getActivity(), MyMultiImageSelectorActivity.class);
        // Hides the camera entry in the picker; taking pictures is offered by the separate camera
        // plugin.
        intent.putExtra("show_camera", false);
        // Caps one selection at nine pictures.
        intent.putExtra("max_select_count", 9);
        // 1 = multi-select mode
        intent.putExtra("select_count_mode", 1);
        // Request code 23 returns the result to this plugin, which hands it on to send the pictures.
        extension.startActivityForPluginResult(intent, 23, this);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Only delegates, so all handling of the picked pictures belongs to ImagePlugin.
        super.onActivityResult(i, i1, intent);
    }
}
