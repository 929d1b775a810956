/*
 * Adds letter title bars to a RecyclerView whose adapter is an AZBaseAdapter; with any other
 * adapter it reserves no gaps and draws nothing. getItemOffsets leaves attributes.itemHeight of
 * space above every row that starts a group, and onDraw paints a bar into that space for each
 * visible group start. onDrawOver then paints one more bar above the content for the topmost
 * laid-out row, so its group's title stays pinned while scrolling. A row starts a group when its
 * title differs from the previous row's, so the list must be sorted by its letters for each letter
 * to get a single bar.
 */
package com.tordefen.lib_common.view.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a letter title bar above the first row of each group of an AZBaseAdapter list, and keeps
 * the current group's title pinned at the top while scrolling (pushed up by the next one).
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {
    /**
     * The colours and text size are copied into the paints once, in the constructor. itemHeight
     * and textPadding are read again at every draw.
     */
    private final TitleAttributes attributes;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AZTitleDecoration(TitleAttributes attributes) {
        this.attributes = attributes;
        backgroundPaint.setColor(attributes.backgroundColor);
        textPaint.setColor(attributes.textColor);
        textPaint.setTextSize(attributes.textSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is no longer tied to an adapter position gets no gap.
        if (position != RecyclerView.NO_POSITION && startsGroup(parent, position)) {
            outRect.set(0, attributes.itemHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        AZBaseAdapter<?, ?> adapter = getAdapter(parent);
        if (adapter == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !startsGroup(parent, position)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap lies above the row's top margin, so the bar ends at the margin's outer edge
            // and starts itemHeight higher.
            int bottom = child.getTop() - lp.topMargin;
            drawTitle(c, left, right, bottom - attributes.itemHeight, adapter.getTitle(position));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        AZBaseAdapter<?, ?> adapter = getAdapter(parent);
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        // Child 0 is the topmost laid-out row, which may be only partly on screen; its group's
        // title is the one pinned.
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next group's title pushes the pinned one up as it reaches it.
        if (position + 1 < adapter.getItemCount() && startsGroup(parent, position + 1)
                && first.getBottom() < top + attributes.itemHeight) {
            // With itemHeight 24, no top padding, and the first row's bottom at 10 when the next
            // row starts a group, top becomes 10 - 24 = -14, so the pinned bar ends at 10, where
            // the next group's bar begins.
            top = first.getBottom() - attributes.itemHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top,
                adapter.getTitle(position));
    }

    private void drawTitle(Canvas c, int left, int right, int top, String title) {
        c.drawRect(left, top, right, top + attributes.itemHeight, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so this centres the text's full height in the
        // bar. For example, with a bar height of 60, top -30 and bottom 8, the baseline is top +
        // (60 - 8 + 30) / 2 = top + 41.
        float baseline = top + (attributes.itemHeight - fm.bottom - fm.top) / 2f;
        c.drawText(title, left + attributes.textPadding, baseline, textPaint);
    }

    private boolean startsGroup(RecyclerView parent, int position) {
        AZBaseAdapter<?, ?> adapter = getAdapter(parent);
        if (adapter == null || position >= adapter.getItemCount()) {
            return false;
        }
        // Row 0 always starts a group. A row whose sort letters are null or empty gets the title
        // "#", so such rows group together.
        return position == 0 || !adapter.getTitle(position).equals(adapter.getTitle(position - 1));
    }

    private AZBaseAdapter<?, ?> getAdapter(RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Returning null here makes every other method a no-op when the adapter is of another
        // type.
        return adapter instanceof AZBaseAdapter ? (AZBaseAdapter<?, ?>) adapter : null;
    }

    /**
     * Look of the title bars: height, text size and padding, colours.
     */
    public static class TitleAttributes {
        int itemHeight;
        int textPadding;
        float textSize;
        int textColor = Color.parseColor("#666666");
        int backgroundColor = Color.parseColor("#F2F2F2");

        public TitleAttributes(Context context) {
            // Sizes are converted from dp and sp once, with the display metrics of the given
            // context; at density 2, 24 dp becomes 48 px.
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    context.getResources().getDisplayMetrics());
            textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    context.getResources().getDisplayMetrics());
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    context.getResources().getDisplayMetrics());
        }
    }
}
