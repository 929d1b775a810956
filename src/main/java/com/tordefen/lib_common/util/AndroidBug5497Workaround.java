package com.tordefen.lib_common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Makes adjustResize work for a full-screen / translucent-status window: when the soft keyboard
 * opens, the content view is shrunk to the part of the window still visible, and grown back when
 * it closes.
 */
public class AndroidBug5497Workaround {

    /**
     * @param content the window's android.R.id.content frame; its child is looked up on each
     *                layout, so this may be called before setContentView
     */
    public static void assistActivity(View content) {
        // The cast throws ClassCastException if content is not a FrameLayout. No reference is
        // kept: the layout listener keeps the instance alive as long as the view tree.
        new AndroidBug5497Workaround((FrameLayout) content);
    }

    private final FrameLayout content;
    /**
     * Starts at 0, so the first layout with a child always sets its height.
     */
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(FrameLayout content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // Nothing to resize before setContentView has added a child.
        View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        int usableHeightNow = computeUsableHeight(child);
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height stands for the full height with no keyboard.
            int usableHeightSansKeyboard = child.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Over a quarter hidden counts as keyboard open. With root 1920 and visible bottom
            // 1100, the difference 820 is over 480, so the height becomes 1100.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard probably just became visible
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            child.requestLayout();
            // Saved only after a resize, so layouts with an unchanged visible bottom do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(View child) {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        // The bottom, not the height, so a top inset such as the status bar stays inside the
        // usable height.
        return r.bottom;
    }
}
