/*
 * Shows a dialog with no title whose window sits at the bottom of the screen, as wide as the
 * screen and as tall as its content.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-width dialog at the bottom of the screen (the share sheet).
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Activity activity) {
        super(activity);
        // The window feature has to be requested before any content is set, so it is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window layout is applied in onCreate, after the base dialog has set up its window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
