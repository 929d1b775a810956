/*
 * Draws divider lines in the gaps that getItemOffsets reserves: a line to the right of each cell
 * except in the last column, and a line under each cell except in the last row. onDraw computes
 * the same offsets again for every attached child and fills exactly those gaps. The column count
 * is the GridLayoutManager span count, and 1 for any other layout manager, so a plain list gets
 * only lines under its rows. Colours come from resources through the application context.
 */
package com.tordefen.lib_common.view.recycler.itemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordefen.lib_common.base.BaseApplication;

/**
 * Divider lines of a given width and colour between the items of a list or grid: to the right of
 * every cell but the last column, and under every row but the last.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param space    line width in pixels
     * @param colorRes colour resource of the lines
     */
    public RecyclerSpace(int space, int colorRes) {
        this.space = space;
        paint.setStyle(Paint.Style.FILL);
        setColor(colorRes);
    }

    /**
     * @param colorRes colour resource of the lines
     */
    public void setColor(int colorRes) {
        // The resource is resolved right away against the application context, so BaseApplication
        // must already hold a context; the new colour shows from the next draw.
        paint.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // Rows and columns come from the position alone, counting one span per item. For example,
        // with 7 items in 3 columns there are 3 rows; position 5 is in the last column and
        // position 6 is in the last row.
        boolean lastColumn = (position + 1) % spanCount == 0;
        int rows = (itemCount + spanCount - 1) / spanCount;
        boolean lastRow = position / spanCount == rows - 1;
        // A single-column layout never gets a right-hand line.
        outRect.set(0, 0, spanCount > 1 && !lastColumn ? space : 0, lastRow ? 0 : space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            // Computing the offsets per child means the lines always fill the gaps that were
            // reserved, including at the grid's edges.
            getItemOffsets(offsets, child, parent, state);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (offsets.right > 0) {
                // The vertical line also runs down through the bottom gap, which fills the corner
                // where the two lines meet.
                c.drawRect(right, top, right + offsets.right, bottom + offsets.bottom, paint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(left, bottom, right, bottom + offsets.bottom, paint);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }
}
