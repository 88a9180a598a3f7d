package com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base;

import android.content.Context;

/**
 * Gives CommonNavigator its tab count, titles and indicator.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    /**
     * The result must also be a View, because CommonNavigator casts it.
     */
    public abstract TitleView getTitleView(Context context, int index);

    /**
     * Returning null means no indicator is shown.
     */
    public abstract IndicatorView getIndicator(Context context);
}
