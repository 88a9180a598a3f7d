/*
 * Draws a bottom-aligned rounded bar whose left and right edges slide from one title's span to the
 * next as the pager scrolls. CommonNavigator first hands it the list of title bounds and then
 * forwards scroll offsets. Each offset recomputes lineRect and invalidates the view, and onDraw
 * paints the bar. Separate start and end interpolators move the two edges at different rates, so
 * the bar can stretch and shrink mid-swipe.
 */
package com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.UiUtils;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A line under the selected title that slides along while the pager scrolls.
 * Modes: 0 as wide as the title, 1 as wide as the title's content, 2 exactly lineWidth.
 */
public class LineIndicator extends View implements IndicatorView {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> positions = new ArrayList<>();

    public LineIndicator(Context context) {
        super(context);
        // Defaults are 3 dip high and 10 dip wide; the width is read only in MODE_EXACTLY.
        lineHeight = UiUtils.dipToPx(context, 3);
        lineWidth = UiUtils.dipToPx(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    /**
     * Only the first colour is applied; null or empty leaves the paint colour as it was.
     */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public void onPositionDataProvide(List<Rect> titlePositions) {
        // Keeps the caller's list itself, so later refills by the navigator are seen on the next
        // scroll.
        positions = titlePositions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last title, so at the last tab current and next are the
        // same and the bar stays put.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float currentLeft = left(current);
        float nextLeft = left(next);
        float currentRight = right(current);
        float nextRight = right(next);
        // Linear example: spans [0,100] and [100,260] at offset 0.5 give left 50 and right 180.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // Anchored to the view's bottom; before layout getHeight() is 0, so the bar lies outside
        // the view.
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    private float left(Rect rect) {
        // In MODE_EXACTLY the bar is lineWidth wide around the title centre, e.g. centre 50 and
        // width 10 give 45 to 55. Other modes use the title's own edges.
        return mode == MODE_EXACTLY ? rect.exactCenterX() - lineWidth / 2 : rect.left;
    }

    private float right(Rect rect) {
        return mode == MODE_EXACTLY ? rect.exactCenterX() + lineWidth / 2 : rect.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
