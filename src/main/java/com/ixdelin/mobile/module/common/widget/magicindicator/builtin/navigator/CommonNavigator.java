/*
 * Lays out tab titles in a horizontal scroll view with an indicator drawn over them, and is driven
 * by a pager's callbacks. setAdapter and notifyDataSetChanged rebuild the titles and the indicator
 * from a NavigatorAdapter, and the next layout records each title's bounds for the indicator.
 * onPageScrolled moves the indicator and, outside adjust mode, also scrolls the row.
 * onPageSelected marks one title selected. Title widths follow adjustMode only when the titles are
 * rebuilt, so set it before setAdapter.
 */
package com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.IndicatorView;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.NavigatorAdapter;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles (scrolling, or sharing the width in adjust mode) with an indicator under them.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private NavigatorAdapter adapter;
    private IndicatorView indicator;
    private boolean adjustMode;
    /**
     * Fraction of the width at which the current title's centre is held while scrolling; 0.5
     * centres it.
     */
    private float scrollPivotX = 0.5f;
    private int currentIndex;
    /**
     * Title bounds, refilled on every layout; the indicator keeps this same list object.
     */
    private final List<Rect> positions = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Stretches the content to the visible width, so weighted titles in adjust mode can share
        // it.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        indicatorContainer = new FrameLayout(context);
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the indicator draws over the titles and uses the same coordinates.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clears the old views, so repeated calls never duplicate titles.
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TitleView titleView = adapter.getTitleView(getContext(), i);
            // Adjust mode gives each title weight 1 and width 0, so 4 titles in 360 px get 90 px
            // each. Otherwise titles wrap their text and the row may scroll.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) titleView, params);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection in range after the count shrinks.
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        if (count > 0) {
            onPageSelected(currentIndex);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout has already placed the titles, so these bounds are current.
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            positions.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            // Rests the indicator under the current tab, since a layout can happen without a
            // scroll event.
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // positions is empty before the first layout, so nothing scrolls then.
        if (!adjustMode && position < positions.size()) {
            Rect current = positions.get(position);
            Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
            // Centres 100 and 250 at offset 0.4 give 160. At the last tab next is current, so the
            // centre stays where it is.
            float center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * positionOffset;
            // Centre 160, width 400 and pivot 0.5 give scrollTo(-40), which HorizontalScrollView
            // clamps to 0.
            scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageSelected(int position) {
        // Stored so the next layout redraws the indicator here; a position past the titles
        // deselects all of them.
        currentIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TitleView titleView = (TitleView) titleContainer.getChildAt(i);
            if (i == position) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
