/*
 * A frame that holds one CommonNavigator and passes page scroll, select and state events to it.
 * setNavigator replaces any earlier child. Events that arrive before a navigator is set are
 * ignored. ViewPagerHelper.bind is one way to feed it a pager's events.
 */
package com.ixdelin.mobile.module.common.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.CommonNavigator;

/**
 * The tab bar holder: shows a CommonNavigator and hands it the pager's page events (see ViewPagerHelper).
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Old children are removed so only the new navigator is shown, filling the frame.
        removeAllViews();
        addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Arguments are passed through unchanged, as the pager reports them.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
