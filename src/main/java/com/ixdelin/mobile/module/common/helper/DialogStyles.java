/*
 * Reads from the current theme the single-choice item layout that the AppCompat alert dialog style
 * uses, returning its resource id, or 0 when none is set.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.appcompat.R;

public class DialogStyles {
    public static int getSingleChoiceItemLayout(Context context) {
        TypedArray alertDialogStyle = context.obtainStyledAttributes(null,
                R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        return alertDialogStyle.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
    }
}
