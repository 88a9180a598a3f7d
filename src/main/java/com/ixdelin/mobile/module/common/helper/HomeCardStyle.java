package com.ixdelin.mobile.module.common.helper;

import android.view.View;

/**
 * The home page card look without rounded corners: a margin around each card (list rows get none).
 */
public class HomeCardStyle {

    public static void applyCardStyle(View view) {
        // Radius 0 gives the square corners this style stands for.
        BbcHomeCardStyle.applyCardStyleWithRadius(view, true, 0);
    }

    public static void resetCardStyle(View view) {
        BbcHomeCardStyle.resetCardStyle(view);
    }
}
