/*
 * Adds the same fixed pixel offsets around every RecyclerView item, with no special case for the
 * first or last item.
 */
package com.ixdelin.mobile.module.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fixed spacing around each RecyclerView item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /** A blank space below every row. */
    public SpaceItemDecoration(int bottom) {
        // Example: SpaceItemDecoration(10) leaves a 10 px gap under each row, the last row
        // included.
        this(0, 0, 0, bottom);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The values are in pixels. Callers convert from dp first, for example with
        // WidgetUtil.dpToPx.
        outRect.set(left, top, right, bottom);
    }
}
