package com.ixdelin.mobile.module.common.listener;

/**
 * A row of a list was clicked.
 */
public interface ItemClickListener {
    /**
     * position is the index of the clicked row.
     */
    void onItemClick(int position);
}
