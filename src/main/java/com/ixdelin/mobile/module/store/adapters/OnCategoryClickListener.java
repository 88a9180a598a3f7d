/*
 * Callback for a category click, by position and sub-position.
 */
package com.ixdelin.mobile.module.store.adapters;

public interface OnCategoryClickListener {
    void onCategoryClick(int position, int subPosition);
}
