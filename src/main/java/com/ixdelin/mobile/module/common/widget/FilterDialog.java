/*
 * Shows a dialog with no title whose window fills the screen and is anchored to the end edge. The
 * look comes from the theme passed to the constructor.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The product filter side sheet: a dialog filling the screen from the right edge.
 */
public class FilterDialog extends Dialog {

    public FilterDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This must come before content is set, which is why it is in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.END);
            // With both dimensions at MATCH_PARENT the sheet takes the whole screen. The theme
            // decides any animation or inset.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
