/*
 * Draws a pair of stacked triangles, one pointing up and one pointing down, and colours the
 * selected one with the active colour. Callers change the state through pointUp, pointDown and
 * reset. Each of these stores the state and requests a redraw, and onDraw reads both colours from
 * resources every time it paints.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixdelin.mobile.module.common.R;

/**
 * Two small sort arrows (up and down); the active one is highlighted.
 * getArrow(): 0 none, 1 up, 2 down.
 */
public class ArrowSortView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 0 means neither arrow is active, 1 the up arrow, 2 the down arrow.
     */
    private int arrow;

    public ArrowSortView(Context context) {
        super(context);
    }

    public ArrowSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getArrow() {
        return arrow;
    }

    public void pointUp() {
        setArrow(1);
    }

    public void pointDown() {
        setArrow(2);
    }

    public void reset() {
        setArrow(0);
    }

    /**
     * invalidate makes onDraw run again with the new state.
     */
    private void setArrow(int arrow) {
        this.arrow = arrow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The gap splits the two triangles around the middle. Example: with h = 40, gap = 4, so
        // the up arrow fills y 0 to 16 and the down arrow fills y 24 to 40.
        float gap = h / 10f;
        int normal = getResources().getColor(R.color.common_ui_arrow_normal);
        int active = getResources().getColor(R.color.common_ui_arrow_active);

        // A single Path object is reused, so it must be reset before each triangle is built.
        path.reset();
        path.moveTo(w / 2f, 0);
        path.lineTo(w, h / 2f - gap);
        path.lineTo(0, h / 2f - gap);
        path.close();
        paint.setColor(arrow == 1 ? active : normal);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(0, h / 2f + gap);
        path.lineTo(w, h / 2f + gap);
        path.lineTo(w / 2f, h);
        path.close();
        paint.setColor(arrow == 2 ? active : normal);
        canvas.drawPath(path, paint);
    }
}
