/*
 * Gives a view rounded corners and a margin in dp, converted to pixels for the view's context.
 * Every public method goes through apply. A CardView gets its own corner radius, and any other
 * view gets an outline clip. The margin is set only when the view's layout params support margins.
 * Passing 0 for both radius and margin removes the styling.
 */
package com.ixdelin.mobile.module.common.helper;

import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

/**
 * The home page card look: rounded corners and a margin around each card (list rows get none).
 */
public class BbcHomeCardStyle {
    private static final int RADIUS_DP = 8;
    private static final int MARGIN_DP = 10;

    public static void applyCardStyle(View view) {
        apply(view, RADIUS_DP, MARGIN_DP);
    }

    public static void applyCardStyleNoMargin(View view) {
        apply(view, RADIUS_DP, 0);
    }

    public static void applyCardStyleWithRadius(View view, boolean withMargin, int radiusDp) {
        apply(view, radiusDp, withMargin ? MARGIN_DP : 0);
    }

    public static void applyListStyle(View view) {
        apply(view, 0, 0);
    }

    public static void resetCardStyle(View view) {
        apply(view, 0, 0);
    }

    private static void apply(View view, int radiusDp, int marginDp) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        int radius = DensityUtils2.dpToPx(view.getContext(), radiusDp);
        if (view instanceof CardView) {
            ((CardView) view).setRadius(radius);
        } else {
            ViewUtils.setOutlineClip(view, radius, 0);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Sides get the full margin, and top and bottom get half. A 30 px margin gives 30 px
            // left and right and 15 px top and bottom, so two stacked cards end up 30 px apart.
            int margin = DensityUtils2.dpToPx(view.getContext(), marginDp);
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin / 2, margin, margin / 2);
            // Setting the params back is what requests a new layout with the changed margins.
            view.setLayoutParams(params);
        }
    }
}
