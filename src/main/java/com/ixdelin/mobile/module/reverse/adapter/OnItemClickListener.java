/*
 * Callback for a click on an item, by position and sub-position.
 */
package com.ixdelin.mobile.module.reverse.adapter;

public interface OnItemClickListener {
    void onItemClick(int position, int subPosition);
}
