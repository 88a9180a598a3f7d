/*
 * A text tab title that adds nothing to ColorTitleView beyond its constructor.
 */
package com.ixdelin.mobile.module.common.widget.magicindicator;

import android.content.Context;

import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.titles.ColorTitleView;

/**
 * The plain text tab title.
 */
public class SimpleTitleView extends ColorTitleView {

    public SimpleTitleView(Context context) {
        super(context);
    }
}
