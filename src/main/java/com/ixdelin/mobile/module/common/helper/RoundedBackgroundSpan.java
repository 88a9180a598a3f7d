/*
 * Draws a run of text on a rounded background inside a styled string. The background color comes
 * from the caller and the text is drawn in the white color resource. The span takes the measured
 * width of its text, and draw fills a rectangle of that width, inset vertically by about 1 dp,
 * before drawing the text over it.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;


public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor = Color.TRANSPARENT;
    private int textColor = Color.TRANSPARENT;
    private int padding;
    /**
     * Corner radius in raw pixels, shared by every instance and not scaled by screen density.
     */
    private static int cornerRadius = 8;

    /**
     * backgroundColor is a color resource id, resolved to a color value here.
     */
    public RoundedBackgroundSpan(Context context, int backgroundColor) {
        this.backgroundColor = context.getResources().getColor(backgroundColor);
        this.textColor = context.getResources().getColor(R.color.white);
        padding = DensityUtils2.dpToPx(context, 1);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The rectangle spans the line from top to bottom, trimmed by padding at each end, and is
        // exactly as wide as the text.
        RectF rect = new RectF(x, top + padding,
                x + measureTextWidth(paint, text, start, end),
                bottom - padding);
        // Changes the color on the shared Paint. The Paint is left set to the text color after
        // draw.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        // The baseline moves up by padding so the text sits inside the trimmed background.
        canvas.drawText(text, start, end, x, y - padding, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns the rounded text width and leaves fm untouched, so the span does not change the
        // line height.
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
