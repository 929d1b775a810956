/*
 * Flows children left to right in rows, wrapping when the next child would pass the content width.
 * onMeasure and onLayout walk the children in the same order, skip GONE ones in both passes, and
 * use the same wrap rule, so the measured size matches where children end up. A child wraps when
 * its width plus margins would push the current line past the limit; the first child on a line
 * stays there even if it is wider than the limit. Lines stack downward, and each line is as tall
 * as its tallest child including margins.
 */
package com.tordefen.lib_common.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit
 * the width (like tags). Children keep their own size and margins; the layout's padding is
 * honoured. It is a LinearLayout so that code may also hold it as one.
 */
public class AutoLinefeedLayout extends LinearLayout {

    public AutoLinefeedLayout(Context context) {
        super(context);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so everything stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole width spec with no width used, so a child
            // may be as wide as the full content area no matter where it falls on its line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // For example, with a limit of 300 and three children 120 wide, the third wraps
            // because 240 + 120 = 360 > 300. The lineWidth > 0 test keeps an oversized child from
            // leaving an empty line before it.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // wrap to a new line
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // EXACTLY takes the given width. Otherwise the width is the widest line plus padding,
        // which is cut to the offered size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width,
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates here are relative to this layout, so the right limit is its own width minus
        // the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > getPaddingLeft() is onLayout's form of the lineWidth > 0 test in onMeasure.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Children are not aligned vertically within a line; each top is the line's top plus
            // the child's own top margin.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Children added without layout params (inflated with a null parent) keep their natural size.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Without this override LinearLayout would supply its own default parameters, which depend
        // on the orientation.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
