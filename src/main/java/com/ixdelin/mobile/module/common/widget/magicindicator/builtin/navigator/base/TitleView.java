package com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base;

/**
 * A tab title of CommonNavigator.
 */
public interface TitleView {
    /**
     * Each selection change calls exactly one of these two methods on every title.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
