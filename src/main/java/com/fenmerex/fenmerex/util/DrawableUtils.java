package com.fenmerex.fenmerex.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Compound drawables for text views.
 */
public class DrawableUtils {

    /**
     * Puts the drawable above the text, replacing the other compound drawables.
     */
    public static void setViewDrawableTop(TextView textView, int resId) {
        // resId must name a drawable of the view's own context.
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), resId);
        // A compound drawable needs bounds before use; its minimum size is used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
