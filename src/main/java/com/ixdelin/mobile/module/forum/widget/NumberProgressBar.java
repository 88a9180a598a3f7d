/*
 * Draws a 6px-tall blue bar whose length is progress/max of the width left over after the label,
 * followed by the label text progress plus suffix in gray. Each setter stores its value and calls
 * invalidate, so the next onDraw uses it. onMeasure is not overridden, so the view's size comes
 * from its layout parameters.
 */
package com.ixdelin.mobile.module.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with its progress number and suffix written after it (e.g. "12票").
 */
public class NumberProgressBar extends View {

    /**
     * max defaults to 100, so without setMax the progress value reads as a percentage.
     */
    private int max = 100;
    private int progress;
    private String suffix = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Multiplying 12 by scaledDensity gives the pixel size of 12sp, which follows the user's
        // font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    private String getText() {
        return progress + suffix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText();
        float textWidth = paint.measureText(text);
        // Example: width 300 and text width 40 leave 252px, where the 8px covers a 4px gap on each
        // side of the text; progress 30 with max 120 gives 0.25 of 252, which is 63px. Progress
        // above max is clamped to the full width, and max at or below 0 gives width 0.
        float barWidth = (getWidth() - textWidth - 8) * (max > 0 ? Math.min(progress, max) / (float) max : 0);
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#3F8EF7"));
        // The bar extends 3px above and 3px below the vertical center.
        canvas.drawRect(0, centerY - 3, barWidth, centerY + 3, paint);
        paint.setColor(Color.GRAY);
        // ascent is negative, so subtracting (descent + ascent)/2 centers the text on centerY; for
        // example, ascent -11 and descent 3 put the baseline at centerY + 4.
        canvas.drawText(text, barWidth + 4, centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
