/*
 * Chat input plugin that shows a gift icon titled "礼物" and, when tapped, opens the gift market for
 * the conversation's target. The target id must be set through setTargetId before a click, since
 * onClick passes whatever is stored, null included.
 */
package com.fenmerex.fenmerex.ui.home.message.session.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.gift.GiftMarketActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class GiftIn implements IPluginModule {

    private String targetId;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return "礼物";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        GiftMarketActivity.jump(fragment.getActivity(), 2, targetId);
    }

    /**
     * Left empty: the click does not start its activity through the extension as a plugin result.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
