package com.ixdelin.mobile.module.circle.utils;

import android.view.View;

import com.ixdelin.mobile.module.common.utils.ViewFinder;

public class ViewHolderHelper {

    public static <T extends View> T get(View view, int id) {
        return ViewFinder.find(view, id);
    }
}
