package com.ixdelin.mobile.module.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child view of a list row once and keeps it in the row's tag.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        // The row's tag holds the cache. A row whose tag holds any other object fails this cast.
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View child = views.get(id);
        // A missing id caches null and is looked up again next time.
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
