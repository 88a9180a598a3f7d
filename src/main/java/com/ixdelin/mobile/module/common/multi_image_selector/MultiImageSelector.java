/*
 * Collects picker options through chained calls and packs them into an Intent for
 * MultiImageSelectorActivity, which is started for a result. The defaults are camera shown, up to
 * nine images and multi mode; single switches to single mode, and setSelected passes in paths to
 * show as already picked. The activity returns the picked paths under EXTRA_RESULT.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens the image picker; the picked paths come back in the result extra "select_result".
 */
public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;
    private ArrayList<String> selected;

    private MultiImageSelector(Context context) {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /**
     * The count is not checked here. The activity compares the picked size against it, so a count
     * of 0 or less means a tap never adds a path, in either mode.
     */
    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /**
     * Returns the same instance and changes nothing, so calling build is optional.
     */
    public MultiImageSelector build() {
        return this;
    }

    /** Paths picked before: shown as picked again. */
    public MultiImageSelector setSelected(ArrayList<String> selected) {
        this.selected = selected;
        return this;
    }

    /**
     * Reads the options when start is called, so later changes do not reach a picker already
     * started. A null selected list is passed as a null extra, which the activity skips.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
