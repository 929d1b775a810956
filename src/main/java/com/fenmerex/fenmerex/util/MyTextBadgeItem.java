/*
 * Text badge for the bottom navigation bar whose setText only forwards to the parent's
 * implementation.
 */
package com.fenmerex.fenmerex.util;

import android.support.annotation.Nullable;

import com.ashokvarma.bottomnavigation.TextBadgeItem;

public class MyTextBadgeItem extends TextBadgeItem {

    @Override
    public TextBadgeItem setText(@Nullable CharSequence text) {

        return super.setText(text);
    }
}
