package com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base;

import android.graphics.Rect;

import java.util.List;

/**
 * The indicator drawn under CommonNavigator's titles; it follows the pager's scrolling.
 */
public interface IndicatorView {
    /**
     * Receives the navigator's own bounds list, which is refilled in place on every layout.
     */
    void onPositionDataProvide(List<Rect> titlePositions);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
