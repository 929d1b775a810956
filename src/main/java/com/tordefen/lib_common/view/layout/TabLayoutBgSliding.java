/*
 * A RelativeLayout subclass whose four constructors only forward to the parent, adding no
 * behaviour of its own.
 */
package com.tordefen.lib_common.view.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TabLayoutBgSliding extends RelativeLayout {

    public TabLayoutBgSliding(Context context) {
        super(context);
    }

    public TabLayoutBgSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutBgSliding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Relies on the matching RelativeLayout constructor, which exists only from API 21 (Lollipop).
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabLayoutBgSliding(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
