/*
 * Helpers for converting dp to pixels, reading the screen width in pixels, and showing or hiding
 * the soft keyboard for a view.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class WidgetUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. Example: 6 dp at density 2.75 is 16.5, plus 0.5
        // gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showKeyboard(View view) {
        // The view takes focus first so the keyboard opens for it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token tells the input method which window to hide the keyboard
            // from. Flags 0 means no special hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
