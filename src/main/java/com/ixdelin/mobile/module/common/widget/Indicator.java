/*
 * Builds a centred row of 6 dp dots, one per page, and marks the current one as selected. Each
 * dot's background is either a supplied drawable or, when none is set, a plain oval coloured by
 * its selected state. setCount rebuilds the row and keeps the current index if it still fits.
 * setSelection moves the mark and repaints the default ovals.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.R;

/**
 * Page dots: one dot per page, the current one selected.
 * setBgDrawableId takes a drawable (usually a selector on state_selected) for the dots.
 */
public class Indicator extends LinearLayout {
    /**
     * 0 means no drawable was supplied, so the coloured ovals are used.
     */
    private int bgDrawableId;
    private int current;

    public Indicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
        // Existing dots are restyled so a drawable set after setCount still takes effect.
        for (int i = 0; i < getChildCount(); i++) {
            styleDot(getChildAt(i));
        }
    }

    public void setCount(int count) {
        removeAllViews();
        // Example: at density 2 this gives 12 px dots with 6 px margins.
        int size = WidgetUtil.dpToPx(getContext(), 6);
        int margin = WidgetUtil.dpToPx(getContext(), 3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            // Styling happens before the dot is selected, so a default oval starts in the normal
            // colour until setSelection repaints it.
            styleDot(dot);
            addView(dot, params);
        }
        // The current index is kept if it is still in range, else reset to 0. With a count of 0
        // nothing is selected.
        setSelection(current < count ? current : 0);
    }

    public void setSelection(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // A default oval stores a fixed colour, so it has to be rebuilt to show the new state.
            // A state-list drawable reacts to setSelected by itself.
            if (bgDrawableId == 0) {
                styleDot(getChildAt(i));
            }
        }
    }

    private void styleDot(View dot) {
        if (bgDrawableId != 0) {
            dot.setBackgroundResource(bgDrawableId);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(getResources().getColor(dot.isSelected() ? R.color.common_ui_arrow_active : R.color.common_ui_arrow_normal));
            dot.setBackground(circle);
        }
    }
}
